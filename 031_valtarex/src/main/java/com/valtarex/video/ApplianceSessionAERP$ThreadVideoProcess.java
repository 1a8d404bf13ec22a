/*
 * Runs a worker thread that drains items from one queue, loads each into a single reused
 * PacketAERP, and routes it by packet type to session helpers before handing its data to a second
 * queue. The thread starts itself from the constructor and loops while the session reports it is
 * running, draining the data queue and then calling waitForData. Per-item NullPointerException and
 * IOException are logged and skipped, and either way of leaving run calls _access$3900 once.
 */
package com.valtarex.video;

import com.valtarex.lib.debug.Trace;

import java.io.IOException;

class ApplianceSessionAERP$ThreadVideoProcess extends Thread {
    private ApplianceSession$DSQueueAvailable availableQueue;
    private boolean enabled = false;
    private ApplianceSession$DSQueue dataQueue;
    final ApplianceSessionAERP session;
    /**
     * Filled once by the static initializer; indexes 0 to 15 are all read below, so the array must
     * hold at least 16 entries.
     */
    private static final String[] strings;

    static {
        String[] decoded = new String[16];
        decoded[0] = decode("");
        decoded[1] = decode("");
        decoded[2] = decode("");
        decoded[3] = decode("");
        decoded[4] = decode("");
        decoded[5] = decode("");
        decoded[6] = decode("");
        decoded[7] = decode("");
        decoded[8] = decode("");
        decoded[9] = decode("");
        decoded[10] = decode("");
        decoded[11] = decode("");
        decoded[12] = decode("");
        decoded[13] = decode("");
        decoded[14] = decode("");
        decoded[15] = decode("");
        strings = decoded;
    }

    // Strings are stored XOR-encoded with a repeating five-value key.
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int index = 0; index < chars.length; index++) {
            int key;
            switch (index % 5) {
                case 0:
                    key = 99;
                    break;
                case 1:
                    key = 83;
                    break;
                case 2:
                    key = 18;
                    break;
                case 3:
                    key = 46;
                    break;
                default:
                    key = 49;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
        }
        return new String(chars).intern();
    }

    /**
     * Fields are assigned before start(), which gives run a consistent view of them, but the
     * thread is already running when the constructor returns.
     */
    ApplianceSessionAERP$ThreadVideoProcess(ApplianceSessionAERP session,
                                            ApplianceSession$DSQueue dataQueue,
                                            ApplianceSession$DSQueueAvailable availableQueue,
                                            boolean enabled) {
        super(strings[0]);
        this.session = session;
        this.availableQueue = availableQueue;
        this.dataQueue = dataQueue;
        this.enabled = enabled;
        this.start();
    }

    @Override
    public void run() {
        // One packet object serves every item; setData replaces its contents, so anything read
        // from it belongs only to the current item.
        PacketAERP packet = new PacketAERP(this.enabled);

        try {
            while (this.session.isSessionRunning()) {
                while (this.dataQueue.hasData()) {
                    packet.setData((DSData) this.dataQueue.get());

                    try {
                        byte packetType = packet.getPacketType();
                        // When enabled, packets rejected by the session are skipped.
                        if (this.enabled && !ApplianceSessionAERP._access$3300(this.session, packet, packetType)) {
                            // This continue targets the inner while loop, so a rejected item moves
                            // straight to the next queue entry and never reaches availableQueue.
                            continue;
                        }

                        // Types 2, 3 and 4 run the same steps with a different pair of shorts for
                        // _access$3400; type 6 goes only to _access$3800 and is not passed on; any
                        // other type is logged.
                        switch (packetType) {
                            case 2:
                                ApplianceSessionAERP._access$3400(this.session, packet, (short) 1024, (short) 768);
                                ApplianceSessionAERP._access$3500(this.session, packet);
                                if (ApplianceSessionAERP._access$3600(this.session) > 0) {
                                    ApplianceSessionAERP._access$3700(this.session);
                                }
                                this.availableQueue.putData(packet.getData());
                                break;
                            case 3:
                                ApplianceSessionAERP._access$3400(this.session, packet, (short) 800, (short) 600);
                                ApplianceSessionAERP._access$3500(this.session, packet);
                                if (ApplianceSessionAERP._access$3600(this.session) > 0) {
                                    ApplianceSessionAERP._access$3700(this.session);
                                }
                                this.availableQueue.putData(packet.getData());
                                break;
                            case 4:
                                ApplianceSessionAERP._access$3400(this.session, packet, (short) 640, (short) 480);
                                ApplianceSessionAERP._access$3500(this.session, packet);
                                if (ApplianceSessionAERP._access$3600(this.session) > 0) {
                                    ApplianceSessionAERP._access$3700(this.session);
                                }
                                this.availableQueue.putData(packet.getData());
                                break;
                            case 6:
                                ApplianceSessionAERP._access$3800(this.session, packet);
                                break;
                            default:
                                Trace.logError(strings[15], strings[11] + packet.getPacketType() + strings[10] + packet.getHeaderLength() + strings[12] + packet.getPacketLength());
                                String hexDump = strings[3];
                                int index = 0;

                                // Dumps the first 16 bytes, adding strings[13] before bytes 0, 4,
                                // 8 and 12; & 255 turns a signed byte -1 into 255, printed as ff,
                                // and values under 16 print one digit, so 10 prints as a.
                                while (index < 16) {
                                    if (index % 4 == 0) {
                                        hexDump = hexDump + strings[13];
                                    }

                                    hexDump = hexDump + Integer.toHexString(packet.getData(index) & 255) + " ";
                                    ++index;
                                }

                                Trace.logInfo(strings[4], strings[6] + hexDump);
                                // Unlike the typed branches, which call putData, this branch calls
                                // put.
                                this.availableQueue.put(packet.getData());
                                break;
                        }
                    } catch (NullPointerException e) {
                        Trace.logError(strings[7], e.getMessage(), e);
                    } catch (IOException e) {
                        Trace.logError(strings[14], strings[5] + e.getMessage(), e);
                    }
                }

                // The running flag is rechecked only after the queue is empty and waitForData
                // returns.
                this.dataQueue.waitForData();
            }
        } catch (Throwable e) {
            Trace.logInfo(strings[2], strings[1]);
            ApplianceSessionAERP._access$3900(this.session);
            // Rethrowing Throwable compiles because the try block throws only unchecked
            // exceptions; the cleanup call runs before it leaves run.
            throw e;
        }

        Trace.logInfo(strings[8], strings[9]);
        ApplianceSessionAERP._access$3900(this.session);
    }
}
