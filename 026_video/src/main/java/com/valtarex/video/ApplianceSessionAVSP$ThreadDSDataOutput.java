/*
 * Starts itself and, while _access$1500 reports true, drains its queue by writing each buffer
 * through DSPacketIO, then blocks in waitForData until more arrives. An exception is logged and
 * terminates through _access$1600 when that is non-null. It then passes false to _access$1400,
 * calls _access$1700 and leaves the loop.
 */
package com.valtarex.video;

import com.valtarex.lib.debug.Trace;

class ApplianceSessionAVSP$ThreadDSDataOutput extends Thread {

    ApplianceSession$DSQueue queue;

    ApplianceSessionAVSP$DSPacketIO packetIO;

    private final ApplianceSessionAVSP session;

    ApplianceSessionAVSP$ThreadDSDataOutput(ApplianceSessionAVSP session,
            ApplianceSession$DSQueue q, ApplianceSessionAVSP$DSPacketIO io) {
        super(zkmToString(""));
        this.session = session;
        queue = q;
        packetIO = io;
        setPriority(NORM_PRIORITY);
        // start() runs after the fields that run reads are set.
        start();
    }

    public void run() {
        DSData data;
        while (ApplianceSessionAVSP._access$1500(session)) {
            try {
                // Draining fully before waiting means buffers put while earlier ones were being
                // written go out before the thread blocks.
                while (queue.hasData()) {
                    data = queue.getData();
                    ApplianceSessionAVSP$DSPacketIO._access$1800(packetIO, data);
                }
                queue.waitForData();
            }
            catch (Exception exception) {
                Trace.logError(zkmToString(""),
                        zkmToString("") + exception.getMessage(),
                        exception);
                if (ApplianceSessionAVSP._access$1600(session) != null) {
                    ApplianceSessionAVSP._access$1600(session).terminate();
                }
                // Called whether or not _access$1600 was null, unlike in the input thread.
                ApplianceSessionAVSP._access$1400(session, false);
                ApplianceSessionAVSP._access$1700(session);
                break;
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
                key = 91;
                break;
            case 1:
                key = 56;
                break;
            case 2:
                key = 60;
                break;
            case 3:
                key = 23;
                break;
            default:
                key = 81;
                break;
            }
            chars[i] = (char)(chars[i] ^ key);
        }
        return new String(chars);
    }
}
