/*
 * Background thread that, while the session reports itself active, wakes about every 100 ms to
 * queue two kinds of control packet. One is a video confirm carrying the number of video packets
 * received, sent once more than 1000 ms have passed since the stored confirm time. The other is a
 * 16-byte heartbeat command, sent once more than 5000 ms have passed since the stored heartbeat
 * time. All timing state lives in the session and is reached through its accessor methods.
 */
package com.valtarex.video;

import com.valtarex.lib.debug.Trace;

import java.io.IOException;

class ApplianceSessionAVSP$ThreadDSSendHeartbeat extends Thread
{

    ApplianceSessionAVSP$ThreadDSSendHeartbeat(ApplianceSessionAVSP session)
    {
        // The static initializer fills the string table before any constructor runs, so the thread
        // name is ready here.
        super(strings[8]);
        this.session = session;
        // Priority 1 is Thread.MIN_PRIORITY. Because start() is called here, constructing the
        // object launches the loop, so session must be assigned first.
        setPriority(1);
        start();
    }

    @Override
    public void run() {
        // a non-zero control flag ends the loop after a single pass
        int controlFlag = PanelToolbar.controlFlag;
        while (ApplianceSessionAVSP._access$1600(session)) {
            long l = System.currentTimeMillis();
            // With a non-zero flag this branch runs on its single pass; otherwise it runs only
            // when the current time is earlier than a stored timestamp.
            if (controlFlag != 0
                    || l < ApplianceSessionAVSP._access$2000(session)
                    || l < ApplianceSessionAVSP._access$2100(session)) {
                if (controlFlag == 0) {
                    // the clock went backwards: reset the stored timestamps
                    Trace.logError(strings[7],
                            strings[3] + l + strings[6] + ApplianceSessionAVSP._access$2000(session)
                            + strings[5] + ApplianceSessionAVSP._access$2100(session));
                    // Storing l - 1001, and l - 5001 below, puts the values one millisecond past
                    // the 1000 ms and 5000 ms thresholds tested next.
                    ApplianceSessionAVSP._access$1400(session, l - 1001L);
                }
                ApplianceSessionAVSP._access$2200(session, l - 5001L);
            }
            boolean confirmDue = l - ApplianceSessionAVSP._access$2000(session) > 1000L;
            // The heartbeat follows the confirm test only when the flag is non-zero; otherwise it
            // is recomputed below.
            boolean heartbeatDue = confirmDue;
            if (controlFlag == 0) {
                if (confirmDue && session.getTotalVideoPacketsReceivedSinceLastConfirm() > 0)
                    try
                    {
                        DSData data = ApplianceSessionAVSP._access$1300(session).getData();
                        // The count is cast to byte, which keeps only its low 8 bits, so 300
                        // packets are sent as 44.
                        ApplianceSessionAVSP._access$2300(session).setCmdVideoConfirm(data, (byte)session.getTotalVideoPacketsReceivedSinceLastConfirm());
                        ApplianceSessionAVSP._access$2400(session).put(ApplianceSessionAVSP._access$2300(session).getData());
                        session.clearTotalVideoPacketsReceivedSinceLastConfirm();
                        // If an IOException is thrown, the remaining steps are skipped and the
                        // count is left unchanged.
                        ApplianceSessionAVSP._access$1400(session, l);
                    }
                    catch(IOException ioexception)
                    {
                        Trace.logError(strings[2], strings[1] + ioexception.getMessage(), ioexception);
                    }
                heartbeatDue = l - ApplianceSessionAVSP._access$2100(session) > 5000L;
            }
            if (heartbeatDue)
                try
                {
                    DSData data1 = ApplianceSessionAVSP._access$2500(session).getData();
                    // The heartbeat is a 16-byte buffer carrying command 1024, queued on the
                    // session's output.
                    data1.setUsedLength(16);
                    PacketAVSP packetavsp = new PacketAVSP();
                    packetavsp.setCommand(data1, (short)1024);
                    ApplianceSessionAVSP._access$2600(session).put(packetavsp.getData());
                }
                catch(IOException ioexception1)
                {
                    Trace.logError(strings[4], strings[0] + ioexception1.getMessage(), ioexception1);
                }
            try
            {
                sleep(100L);
            }
            catch(InterruptedException interruptedexception) { }
            if (controlFlag != 0)
                break;
        }
    }

    final ApplianceSessionAVSP session;
    private static final String[] strings;

    static
    {
        String[] as = new String[9];
        as[0] = decode("");
        as[1] = decode("");
        as[2] = decode("");
        as[3] = decode("");
        as[4] = decode("");
        as[5] = decode("");
        as[6] = decode("");
        as[7] = decode("");
        as[8] = decode("");
        strings = as;
    }

    private static String decode(String encoded)
    {
        // Each character is XORed with one of five fixed keys chosen by its index modulo 5.
        char[] ac = encoded.toCharArray();
        for (int i = 0; i < ac.length; i++)
        {
            int key;
            switch (i % 5)
            {
                case 0: // '\0'
                    key = 30;
                    break;

                case 1: // '\001'
                    key = 111;
                    break;

                case 2: // '\002'
                    key = 23;
                    break;

                case 3: // '\003'
                    key = 125;
                    break;

                default:
                    key = 39;
                    break;
            }
            ac[i] = (char)(ac[i] ^ key);
        }
        return (new String(ac)).intern();
    }
}
