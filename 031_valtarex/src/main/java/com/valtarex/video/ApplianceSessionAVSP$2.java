/*
 * Runnable that sleeps for a delay taken from its owner, then builds one mouse-data packet and
 * puts it through the object returned by _access$2600, but only when PanelToolbar.flowFlag was
 * nonzero or either value read through _access$2900 and _access$3100 differs from its copy behind
 * _access$3000 and _access$3200. After a send attempt it stamps the current time and copies both
 * values into those slots, so the next run compares against them.
 */
package com.valtarex.video;

import java.io.IOException;

final class ApplianceSessionAVSP$2
    implements Runnable
{

    public void run()
    {
        // flowFlag is read once before the sleep, so a change made during the sleep does not
        // affect this run's decision.
        int flag = PanelToolbar.flowFlag;
        try
        {
            // An interrupt ends the sleep early and is swallowed, so the check and send still
            // follow.
            Thread.sleep(ApplianceSessionAVSP._access$2800(owner));
        }
        catch(InterruptedException interruptedexception) { }
        // send an absolute position only when it moved since the last packet
        if(flag != 0
                || ApplianceSessionAVSP._access$2900(owner) != ApplianceSessionAVSP._access$3000(owner)
                || ApplianceSessionAVSP._access$3100(owner) != ApplianceSessionAVSP._access$3200(owner))
        {
            try
            {
                DSData dsdata = ApplianceSessionAVSP._access$2500(owner).getData();
                PacketAVSP packetavsp = new PacketAVSP(dsdata);
                // Both values are cast to short, so anything outside -32768 to 32767 wraps; 40000
                // is sent as -25536.
                packetavsp.setCmdMouseData(dsdata, false, false, false, false, false, (short)0, (short)ApplianceSessionAVSP._access$2900(owner), (short)ApplianceSessionAVSP._access$3100(owner));
                ApplianceSessionAVSP._access$2600(owner).put(packetavsp.getData());
                ApplianceSessionAVSP._access$3300(owner);
            }
            catch(IOException ioexception) { }
            // These updates run even when building or putting the packet threw IOException, so the
            // next comparison treats a failed send as sent.
            ApplianceSessionAVSP._access$3402(owner, System.currentTimeMillis());
            ApplianceSessionAVSP._access$3002(owner, ApplianceSessionAVSP._access$2900(owner));
            ApplianceSessionAVSP._access$3202(owner, ApplianceSessionAVSP._access$3100(owner));
        }
        // Reached on every path, including runs that sent nothing.
        ApplianceSessionAVSP._access$3502(owner, null);
    }

    final ApplianceSessionAVSP owner;

    ApplianceSessionAVSP$2(ApplianceSessionAVSP appliancesessionavsp)
    {
        owner = appliancesessionavsp;
    }
}
