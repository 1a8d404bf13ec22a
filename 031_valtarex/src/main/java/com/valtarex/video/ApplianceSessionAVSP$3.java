/*
 * Runnable that sleeps for the owner's delay, then sends the values read through _access$2900 and
 * _access$3100 as one relative mouse packet and zeroes both, so each packet carries only what
 * built up since the previous one. A send attempt also stamps the time through _access$3402 and
 * sets the field behind _access$3502 to null.
 */
package com.valtarex.video;

import java.io.IOException;

final class ApplianceSessionAVSP$3
    implements Runnable
{

    public void run()
    {
        int flag = PanelToolbar.flowFlag;
        try
        {
            Thread.sleep(ApplianceSessionAVSP._access$2800(owner));
        }
        catch(InterruptedException interruptedexception) { }
        // nothing accumulated: leave without sending
        if(flag == 0 && ApplianceSessionAVSP._access$2900(owner) == 0 && ApplianceSessionAVSP._access$3100(owner) == 0)
            return;
        try
        {
            DSData dsdata = ApplianceSessionAVSP._access$2500(owner).getData();
            PacketAVSP packetavsp = new PacketAVSP(dsdata);
            // The short casts wrap values outside -32768 to 32767, so a large build-up is sent
            // with the wrong sign.
            packetavsp.setCmdMouseDataRelative(dsdata, false, false, false, false, false, (short)0, (short)ApplianceSessionAVSP._access$2900(owner), (short)ApplianceSessionAVSP._access$3100(owner));
            ApplianceSessionAVSP._access$2600(owner).put(packetavsp.getData());
            ApplianceSessionAVSP._access$3300(owner);
        }
        catch(IOException ioexception) { }
        ApplianceSessionAVSP._access$3402(owner, System.currentTimeMillis());
        // Zeroing runs even after an IOException, so values from a failed put are dropped rather
        // than carried into the next packet.
        ApplianceSessionAVSP._access$2902(owner, 0);
        ApplianceSessionAVSP._access$3102(owner, 0);
        ApplianceSessionAVSP._access$3502(owner, null);
    }

    final ApplianceSessionAVSP owner;

    ApplianceSessionAVSP$3(ApplianceSessionAVSP appliancesessionavsp)
    {
        owner = appliancesessionavsp;
    }
}
