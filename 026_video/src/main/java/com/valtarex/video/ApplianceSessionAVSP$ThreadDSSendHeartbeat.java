/*
 * Low-priority thread that starts itself and, while _access$1500 reports true, runs two timed jobs
 * about every 100 ms. When more than 1000 ms have passed since the time from _access$1900 and
 * video packets have been counted, it sends a video confirm with that count and clears it. When
 * more than 5000 ms have passed since the time from _access$2000, it sends a 16-byte command
 * packet with value 1024 on the _access$2500 queue.
 */
package com.valtarex.video;

import com.valtarex.lib.debug.Trace;

import java.io.IOException;

class ApplianceSessionAVSP$ThreadDSSendHeartbeat extends Thread {

    private final ApplianceSessionAVSP session;

    ApplianceSessionAVSP$ThreadDSSendHeartbeat(ApplianceSessionAVSP session) {
        super(zkmToString(""));
        this.session = session;
        setPriority(MIN_PRIORITY);
        start();
    }

    public void run() {
        long currentTime;
        while (ApplianceSessionAVSP._access$1500(session)) {
            currentTime = System.currentTimeMillis();
            // Handles a reference time later than now, for example after the system clock is set
            // back; without the reset, the differences below could stay negative.
            if (currentTime < ApplianceSessionAVSP._access$1900(session)
                    || currentTime < ApplianceSessionAVSP._access$2000(session)) {
                Trace.logError(zkmToString(""),
                        zkmToString("") + currentTime
                        + zkmToString("")
                        + ApplianceSessionAVSP._access$1900(session)
                        + zkmToString("")
                        + ApplianceSessionAVSP._access$2000(session));
                // The offsets 1001 and 5001 are one more than the thresholds below; for example,
                // at 50,000 ms they pass 48,999 and 44,999.
                ApplianceSessionAVSP._access$1300(session, currentTime - 1001);
                ApplianceSessionAVSP._access$2100(session, currentTime - 5001);
            }
            if (currentTime - ApplianceSessionAVSP._access$1900(session) > 1000) {
                if (session.getTotalVideoPacketsReceivedSinceLastConfirm() > 0) {
                    try {
                        DSData data = ApplianceSessionAVSP._access$1200(session).getData();
                        // The count is narrowed to byte, so 200 packets would be sent as -56.
                        ApplianceSessionAVSP._access$2200(session).setCmdVideoConfirm(data,
                                (byte)session.getTotalVideoPacketsReceivedSinceLastConfirm());
                        ApplianceSessionAVSP._access$2300(session).put(
                                ApplianceSessionAVSP._access$2200(session).getData());
                        // The count is cleared and the time passed to _access$1300 only after a
                        // successful put; an IOException leaves both untouched.
                        session.clearTotalVideoPacketsReceivedSinceLastConfirm();
                        ApplianceSessionAVSP._access$1300(session, currentTime);
                    }
                    catch (IOException exception1) {
                        Trace.logError(zkmToString(""),
                                zkmToString("") + exception1.getMessage(),
                                exception1);
                    }
                }
            }
            if (currentTime - ApplianceSessionAVSP._access$2000(session) > 5000) {
                try {
                    DSData data = ApplianceSessionAVSP._access$2400(session).getData();
                    data.setUsedLength(16);
                    PacketProtocolAVSP packet = new PacketProtocolAVSP();
                    packet.setCommand(data, (short)1024);
                    ApplianceSessionAVSP._access$2500(session).put(packet.getData());
                }
                catch (IOException exception1) {
                    Trace.logError(zkmToString(""),
                            zkmToString("") + exception1.getMessage(),
                            exception1);
                }
            }
            try {
                // Because of this pause, each threshold is noticed up to about 100 ms after it
                // passes, plus any scheduling delay.
                long sleepTime = 100;
                sleep(sleepTime);
            }
            catch (InterruptedException exp) {
            }
        }
    }

    // Decodes an XOR-encoded string literal.
    private static String zkmToString(String s) {
        char[] chars = s.toCharArray();
        int length = chars.length;
        for (int i = 0; i < length; i++) {
            int key;
            switch (i % 5) {
            case 0:
                key = 127;
                break;
            case 1:
                key = 87;
                break;
            case 2:
                key = 81;
                break;
            case 3:
                key = 91;
                break;
            default:
                key = 57;
                break;
            }
            chars[i] = (char)(chars[i] ^ key);
        }
        return new String(chars);
    }
}
