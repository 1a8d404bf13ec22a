/*
 * Task that logs the session-stopped event for an ApplianceSession and then terminates it, so the
 * event is recorded before teardown.
 */
package com.valtarex.video;

final class ApplianceSessionTerminator
    implements Runnable {

    final ApplianceSession session;

    ApplianceSessionTerminator(ApplianceSession applianceSession) {
        session = applianceSession;
    }

    public void run() {
        session.logEventSession(ApplianceSessionInfo.EVENT_SESSON_STOPPED);
        session.terminateSession();
    }
}
