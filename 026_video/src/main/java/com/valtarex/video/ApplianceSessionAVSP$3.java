/*
 * Waits for the delay from _access$2700, then sends one relative mouse packet built by
 * setCmdMouseDataRelative from the values of _access$2800 and _access$3000. The send is skipped
 * when both values are 0. Afterwards it records the time through _access$3302, passes 0 to
 * _access$2802 and _access$3002, and passes null to _access$3402.
 */
package com.valtarex.video;

import java.io.IOException;

class ApplianceSessionAVSP$3 implements Runnable {

    private final ApplianceSessionAVSP session;

    ApplianceSessionAVSP$3(ApplianceSessionAVSP session) {
        this.session = session;
    }

    public void run() {
        try {
            Thread.sleep(ApplianceSessionAVSP._access$2700(session));
        }
        catch (InterruptedException exp) {
        }
        // A nonzero value on either side is enough to send; for example, 0 and -3 still produce a
        // packet.
        if (ApplianceSessionAVSP._access$2800(session) == 0
        && ApplianceSessionAVSP._access$3000(session) == 0) {
            return;
        }
        try {
            DSData data = ApplianceSessionAVSP._access$2400(session).getData();
            PacketProtocolAVSP packet = new PacketProtocolAVSP(data);
            packet.setCmdMouseDataRelative(data, false,
                    false,
                    false,
                    false,
                    false,
                    (short)0, (short)ApplianceSessionAVSP._access$2800(session),
                            (short)ApplianceSessionAVSP._access$3000(session));
            ApplianceSessionAVSP._access$2500(session).put(packet.getData());
            ApplianceSessionAVSP._access$3200(session);
        }
        catch (IOException exp) {
        }
        ApplianceSessionAVSP._access$3302(session, System.currentTimeMillis());
        ApplianceSessionAVSP._access$2802(session, 0);
        ApplianceSessionAVSP._access$3002(session, 0);
        ApplianceSessionAVSP._access$3402(session, null);
    }
}
