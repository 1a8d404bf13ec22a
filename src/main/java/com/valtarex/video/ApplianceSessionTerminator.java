package com.valtarex.video;

final class ApplianceSessionTerminator
    implements Runnable {

    final ApplianceSession session;

    ApplianceSessionTerminator(ApplianceSession applianceSession) {
        session = applianceSession;
    }

    public void run() {
        session.logEventSession(1);
        session.terminateSession();
    }
}
