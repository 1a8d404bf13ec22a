package com.valtarex.video;

import com.valtarex.lib.interfaces.InterfaceVmSession;

final class VmSessionTerminator
    implements Runnable {

    final InterfaceVmSession session;

    VmSessionTerminator(InterfaceVmSession vmSession) {
        session = vmSession;
    }

    public void run() {
        session.logEventSession(1);
        session.terminate();
    }
}
