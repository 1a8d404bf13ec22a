/*
 * Runnable that records session event 1 on the given VM session and only then terminates it.
 */
package com.valtarex.video;

import com.valtarex.lib.interfaces.InterfaceVmSession;

final class SessionManager$3 implements Runnable {
    final InterfaceVmSession session;

    SessionManager$3(InterfaceVmSession session) {
        this.session = session;
    }

    public void run() {
        session.logEventSession(1);
        session.terminate();
    }
}
