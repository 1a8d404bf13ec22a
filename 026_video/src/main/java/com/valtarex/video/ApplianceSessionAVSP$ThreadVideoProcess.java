/*
 * Starts itself and, while isSessionRunning holds, drains the queue from _access$200 and
 * dispatches each buffer by its video packet type. Types -128, -127 and -126 are moved into their
 * own objects with transferDataObject and passed on; -127 and -126 also check for a frame start.
 * Type -123 goes to _access$1000, and anything else is logged and its buffer put on the
 * _access$1200 queue. After each drained batch, the time goes to _access$1300 if one of the first
 * three types was seen, and the thread then blocks in waitForData.
 */
package com.valtarex.video;

import com.valtarex.lib.debug.Trace;

class ApplianceSessionAVSP$ThreadVideoProcess extends Thread {

    private final ApplianceSessionAVSP session;

    ApplianceSessionAVSP$ThreadVideoProcess(ApplianceSessionAVSP session) {
        super(zkmToString(""));
        this.session = session;
        setPriority(NORM_PRIORITY);
        start();
    }

    public void run() {
        boolean confirmSent;
        // One PacketProtocolAVSP is reused, with setData pointing it at each buffer in turn.
        PacketProtocolAVSP packet = new PacketProtocolAVSP();
        try {
            while (session.isSessionRunning()) {
                confirmSent = false;
                while (ApplianceSessionAVSP._access$200(session).hasData()) {
                    packet.setData((DSData)ApplianceSessionAVSP._access$200(session).get());
                    switch (packet.getPacketTypeVideo()) {
                    case -128:
                        confirmSent = true;
                        ApplianceSessionAVSP._access$300(session).transferDataObject(packet);
                        ApplianceSessionAVSP._access$400(session, ApplianceSessionAVSP._access$300(session));
                        break;
                    case -127:
                        confirmSent = true;
                        ApplianceSessionAVSP._access$502(session, -127);
                        ApplianceSessionAVSP._access$600(session).transferDataObject(packet);
                        ApplianceSessionAVSP._access$600(session).checkDVCStartOfFrame();
                        ApplianceSessionAVSP._access$700(session, ApplianceSessionAVSP._access$600(session));
                        break;
                    case -126:
                        confirmSent = true;
                        ApplianceSessionAVSP._access$502(session, -126);
                        ApplianceSessionAVSP._access$800(session).transferDataObject(packet);
                        ApplianceSessionAVSP._access$800(session).checkDVCStartOfFrame();
                        ApplianceSessionAVSP._access$900(session, ApplianceSessionAVSP._access$800(session));
                        break;
                    case -123:
                        ApplianceSessionAVSP._access$1000(session, packet);
                        break;
                    default:
                        Trace.logError(zkmToString(""),
                                zkmToString("")
                                + ApplianceSessionAVSP._access$1100(session).getPacketType()
                                + zkmToString("")
                                + ApplianceSessionAVSP._access$1100(session).getHeaderLength()
                                + zkmToString("")
                                + ApplianceSessionAVSP._access$1100(session).getPacketLength());
                        ApplianceSessionAVSP._access$1100(session).dumpPacketHeader();
                        // Hands the unrecognised buffer to the _access$1200 queue rather than
                        // dropping it.
                        ApplianceSessionAVSP._access$1200(session).put(packet.getData());
                    }
                }
                // One time value per batch, not per packet; for example, ten -128 packets drained
                // together lead to a single _access$1300 call.
                if (confirmSent) {
                    ApplianceSessionAVSP._access$1300(session, System.currentTimeMillis());
                }
                // Waiting only once the queue is empty means buffers that arrive during processing
                // are handled in the same pass.
                ApplianceSessionAVSP._access$200(session).waitForData();
            }
        }
        catch (Exception e) {
            // Any exception ends the loop; it is logged here before the finally block runs.
            Trace.logError(zkmToString(""), e.getMessage(), e);
        }
        finally {
            Trace.logInfo(zkmToString(""),
                    zkmToString(""));
            // Because this is in finally, _access$1400(false) runs whether the loop ends normally
            // or through an exception.
            ApplianceSessionAVSP._access$1400(session, false);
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
                key = 120;
                break;
            case 2:
                key = 81;
                break;
            case 3:
                key = 114;
                break;
            default:
                key = 93;
                break;
            }
            chars[i] = (char)(chars[i] ^ key);
        }
        return new String(chars);
    }
}
