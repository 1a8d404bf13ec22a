/*
 * Runnable that logs session event 1 on an ApplianceSession, then calls terminateSession on it.
 */
package com.valtarex.video;

final class SessionManager$4 implements Runnable {
    final ApplianceSession session;

    SessionManager$4(ApplianceSession session) {
        this.session = session;
    }

    public void run() {
        session.logEventSession(1);
        session.terminateSession();
    }
}
