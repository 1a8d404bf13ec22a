/*
 * Runs a receive loop on its own thread that reads DSData through packetIO and puts each item on
 * queue. The constructor starts the thread. The loop repeats while the session's _access$1500 is
 * true. A null read sleeps 10 ms instead of queueing. Before an item is queued, pkt is re-pointed
 * at it when _access$1700 is true, so a video packet stamps the current time through _access$1802,
 * and pkt goes to _access$2000 when _access$1900 is true. Any exception is logged, ends the
 * session through _access$000 or _access$2100(false), calls _access$2200 and stops the loop.
 */
package com.valtarex.video;

import com.valtarex.lib.debug.Trace;

class ApplianceSessionAERP$ThreadDSDataInput extends Thread {
    ApplianceSession$DSQueue queue;
    ApplianceSessionAERP$DSPacketIO packetIO;
    private final ApplianceSessionAERP session;

    ApplianceSessionAERP$ThreadDSDataInput(ApplianceSessionAERP session, ApplianceSession$DSQueue queue, ApplianceSessionAERP$DSPacketIO packetIO) {
        super(decode(""));
        this.session = session;
        this.queue = queue;
        this.packetIO = packetIO;
        // Because start runs here, callers must not call start again; a second call throws
        // IllegalThreadStateException.
        this.start();
    }

    public void run() {
        boolean bl = PanelToolbar.skipGuards;
        // One pkt serves every read; setData re-points it at each item instead of building a new
        // packet.
        PacketProtocolAERP pkt = new PacketProtocolAERP(ApplianceSessionAERP._access$900(this.session));
        while (ApplianceSessionAERP._access$1500(this.session)) {
            try {
                DSData data = ApplianceSessionAERP$DSPacketIO._access$1600(this.packetIO);
                // If skipGuards was true when run began, the thread returns after its first read,
                // before queueing, and skips the closing log.
                if (bl) return;
                if (data == null) {
                    try {
                        // The 10 ms sleep keeps empty reads from spinning. An interrupt is
                        // ignored, so only the loop condition or an exception ends the thread.
                        Thread.sleep(10L);
                    }
                    catch (InterruptedException e) {
                    }
                    continue;
                }
                boolean updateMessageFilter = ApplianceSessionAERP._access$1700(this.session);
                if (updateMessageFilter) {
                    pkt.setData(data);
                    if (pkt.isVideoPacket()) {
                        ApplianceSessionAERP._access$1802(this.session, System.currentTimeMillis());
                    }
                }
                if (ApplianceSessionAERP._access$1900(this.session)) {
                    ApplianceSessionAERP._access$2000(this.session, pkt);
                }
                this.queue.put(data);
            }
            catch (Exception e) {
                Trace.logError(decode(""), decode("") + e.getMessage(), e);
                if (!bl && ApplianceSessionAERP._access$000(this.session) != null) {
                    ApplianceSessionAERP._access$000(this.session).terminate();
                } else {
                    ApplianceSessionAERP._access$2100(this.session, false);
                }
                ApplianceSessionAERP._access$2200(this.session);
                break;
            }
        }
        // Reached when _access$1500 turns false or after the break in the catch.
        Trace.logInfo(decode(""), decode(""));
    }

    // XOR-decodes an obfuscated string literal
    private static String decode(String s) {
        // Each char is XORed with a key picked by its index modulo 5, so index 7 uses the case 2
        // key; applying it twice returns the input.
        char[] chars = s.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 53;
                    break;
                case 1:
                    key = 74;
                    break;
                case 2:
                    key = 13;
                    break;
                case 3:
                    key = 34;
                    break;
                default:
                    key = 13;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars);
    }
}
