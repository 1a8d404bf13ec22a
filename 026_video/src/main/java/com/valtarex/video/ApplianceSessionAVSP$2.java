/*
 * Waits for the delay from _access$2700, then sends one absolute mouse packet carrying the values
 * from _access$2800 and _access$3000, unless they equal the values from _access$2900 and
 * _access$3100. The sent values then go to _access$2902 and _access$3102 as the next comparison
 * point. Both the early return and the normal end pass null to _access$3402.
 */
package com.valtarex.video;

import java.io.IOException;

class ApplianceSessionAVSP$2 implements Runnable {

    private final ApplianceSessionAVSP session;

    ApplianceSessionAVSP$2(ApplianceSessionAVSP session) {
        this.session = session;
    }

    public void run() {
        try {
            // An interrupt only ends the wait early; the comparison and the send still follow.
            Thread.sleep(ApplianceSessionAVSP._access$2700(session));
        }
        catch (InterruptedException exp) {
        }
        // nothing to send when the position has not changed
        if (ApplianceSessionAVSP._access$2800(session) == ApplianceSessionAVSP._access$2900(session)
                && ApplianceSessionAVSP._access$3000(session) == ApplianceSessionAVSP._access$3100(session)) {
            ApplianceSessionAVSP._access$3402(session, null);
            return;
        }
        try {
            DSData data = ApplianceSessionAVSP._access$2400(session).getData();
            PacketProtocolAVSP packet = new PacketProtocolAVSP(data);
            // Both values are narrowed to short, so 40000 would wrap to -25536 in the packet.
            packet.setCmdMouseData(data, false,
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
        // Reached even when put threw IOException, so the new comparison values are recorded
        // whether or not a packet went out.
        ApplianceSessionAVSP._access$3302(session, System.currentTimeMillis());
        ApplianceSessionAVSP._access$2902(session, ApplianceSessionAVSP._access$2800(session));
        ApplianceSessionAVSP._access$3102(session, ApplianceSessionAVSP._access$3000(session));
        ApplianceSessionAVSP._access$3402(session, null);
    }
}
