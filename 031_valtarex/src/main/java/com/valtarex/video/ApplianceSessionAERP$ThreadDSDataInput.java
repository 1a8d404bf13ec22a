/*
 * Runs a background thread, started by its own constructor, that keeps reading data items from the
 * packet reader while the session's loop condition holds, and puts each one on the shared queue. A
 * null read makes it sleep 10 ms and poll again. When the session's checks pass, each item is also
 * loaded into one reused PacketAERP, which stamps the current time for video packets and passes
 * the packet to the session. Any exception is logged, the session is shut down through one of two
 * paths, and the loop ends.
 */
package com.valtarex.video;

import com.valtarex.lib.debug.Trace;

class ApplianceSessionAERP$ThreadDSDataInput extends Thread {
    ApplianceSession$DSQueue queue;
    ApplianceSessionAERP$DSPacketIO packetIO;

    /**
     * start() is the constructor's last step, so all three fields are set before run() can read
     * them.
     */
    ApplianceSessionAERP$ThreadDSDataInput(ApplianceSessionAERP session, ApplianceSession$DSQueue queue, ApplianceSessionAERP$DSPacketIO packetIO) {
        super(strings[4]);
        this.session = session;
        this.queue = queue;
        this.packetIO = packetIO;
        start();
    }

    @Override
    public void run() {
        // The flag is read once. A nonzero value makes run() return right after the first read,
        // skipping the exit log.
        int PanelToolbar_flag = PanelToolbar.flag;
        // This single packet is refilled by setData for every item, so it only ever holds the
        // latest data.
        PacketAERP packet = new PacketAERP(ApplianceSessionAERP._access$900(this.session));
        while (ApplianceSessionAERP._access$1400(this.session)) {
            try {
                DSData data = ApplianceSessionAERP$DSPacketIO._access$1500(this.packetIO);
                if (PanelToolbar_flag != 0) {
                    return;
                }
                if (data == null) {
                    // nothing to read yet, wait a little before polling again
                    try {
                        // Interrupts are swallowed here, so only the loop condition or an
                        // exception ends the thread.
                        sleep(10L);
                    }
                    catch (InterruptedException interruptedexception) { }
                    continue;
                }
                if (ApplianceSessionAERP._access$1600(this.session)) {
                    packet.setData(data);
                    if (packet.isVideoPacket()) {
                        ApplianceSessionAERP._access$1702(this.session, System.currentTimeMillis());
                    }
                }
                if (ApplianceSessionAERP._access$1800(this.session)) {
                    ApplianceSessionAERP._access$1900(this.session, packet);
                }
                // Every non-null item is queued, whatever the two session checks above returned.
                queue.put(data);
            }
            catch (Exception exception) {
                Trace.logError(strings[3], strings[0] + exception.getMessage(), exception);
                // terminate() is used only when the flag is zero and the session value is
                // non-null. Otherwise the session call gets false.
                if (PanelToolbar_flag == 0 && ApplianceSessionAERP._access$000(this.session) != null) {
                    ApplianceSessionAERP._access$000(this.session).terminate();
                } else {
                    ApplianceSessionAERP._access$2000(this.session, false);
                }
                ApplianceSessionAERP._access$2100(this.session);
                // One failure ends the thread for good, with no retry.
                break;
            }
        }
        Trace.logInfo(strings[2], strings[1]);
    }

    final ApplianceSessionAERP session;
    /**
     * Index 4 names the thread, 0 and 3 feed the error log, and 1 and 2 feed the exit log.
     */
    private static final String[] strings;

    static {
        String[] decoded = new String[5];
        decoded[0] = decode("");
        decoded[1] = decode("");
        decoded[2] = decode("");
        decoded[3] = decode("");
        decoded[4] = decode("");
        strings = decoded;
    }

    // XORs each character with a repeating five-value key
    private static String decode(String encoded) {
        // The key follows position modulo 5, so index 7 uses 7 % 5 = 2, which is key 56. XOR
        // undoes itself, so running decode twice gives back the input.
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 24;
                    break;
                case 1:
                    key = 17;
                    break;
                case 2:
                    key = 56;
                    break;
                case 3:
                    key = 108;
                    break;
                default:
                    key = 83;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
