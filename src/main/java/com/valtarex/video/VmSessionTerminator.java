/*
 * Task that logs the session-stopped event on an InterfaceVmSession and then terminates it, in
 * that order.
 */
package com.valtarex.video;

import com.valtarex.lib.interfaces.InterfaceVmSession;

final class VmSessionTerminator
    implements Runnable {

    final InterfaceVmSession session;

    VmSessionTerminator(InterfaceVmSession vmSession) {
        session = vmSession;
    }

    public void run() {
        session.logEventSession(ApplianceSessionInfo.EVENT_SESSON_STOPPED);
        session.terminate();
    }
}
