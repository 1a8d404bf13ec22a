/*
 * Drains queue on its own thread and writes each item through _access$3100 on the session's
 * _access$3000. When _access$1900 is true, items go out wrapped in commandPacket, and any further
 * queued items are packed into one combined packet. A packet whose sequence number is set makes
 * the thread wait for the matching response before it sends more. While it waits, the last command
 * is resent after each _access$2900 ms timeout until numberOfRetries reaches _access$2500. When
 * _access$1900 is false, the raw DSData is written unchanged. An IOException ends the session and
 * the loop.
 */
package com.valtarex.video;

import com.valtarex.lib.debug.Trace;

import java.io.IOException;

class ApplianceSessionAERP$ThreadDSDataOutput extends Thread {
    ApplianceSession$DSQueue queue;
    ApplianceSessionAERP$DSPacketIO packetIO;
    PacketProtocolAERP commandPacket;
    PacketProtocolAERP combinedPacket;
    byte[] buffer;
    /**
     * Holds System.currentTimeMillis cast to int; elapsed time is the int difference of two such
     * values.
     */
    int lastSendTime;
    private final ApplianceSessionAERP session;

    ApplianceSessionAERP$ThreadDSDataOutput(ApplianceSessionAERP session, ApplianceSession$DSQueue queue, ApplianceSessionAERP$DSPacketIO packetIO) {
        super(decode(""));
        this.session = session;
        this.buffer = new byte[ApplianceSessionAERP._access$2300(session)];
        this.lastSendTime = 0;
        this.queue = queue;
        this.packetIO = packetIO;
        // commandPacket starts around its own DSData(8, 0) and is re-pointed by setData at each
        // outgoing packet. Its bytes are what a timeout resend copies.
        this.commandPacket = new PacketProtocolAERP(new DSData(8, 0), ApplianceSessionAERP._access$900(session));
        this.combinedPacket = new PacketProtocolAERP(ApplianceSessionAERP._access$900(session));
        this.start();
    }

    public void run() {
        boolean bl = PanelToolbar.skipGuards;
        int numberOfRetries = 0;
        int sequenceNumberForCurrentResponse = 0;
        while (ApplianceSessionAERP._access$1500(this.session)) {
            try {
                if (bl) return;
                // Every queued item is sent before waitForData at the bottom, so a burst is
                // drained in one pass.
                while (queue.hasData()) {
                    // While a response is awaited, resend the last command on timeout until the retry limit is reached
                    do {
                        // Waiting applies only while _access$2400 is true; otherwise the do-while
                        // ends at once and the next item is sent.
                        if (!ApplianceSessionAERP._access$2400(this.session)) break;
                        // Casting each time to int before subtracting still gives the true gap
                        // while it is under about 24.8 days, because int subtraction wraps the
                        // same way the casts do. For example, last 2,147,483,000 and now wrapped
                        // to -2,147,483,296 gives 1,000.
                        int timeWaitingForCurrentResponse = (int)System.currentTimeMillis() - this.lastSendTime;
                        // After _access$2500 retries, the session gets _access$2600 plus one
                        // through _access$2700, and _access$2800 receives false.
                        if (numberOfRetries == ApplianceSessionAERP._access$2500()) {
                            Trace.logInfo(decode(""), decode("") + ApplianceSessionAERP._access$2600(this.session));
                            ApplianceSessionAERP._access$2700(this.session, ApplianceSessionAERP._access$2600(this.session) + 1);
                            ApplianceSessionAERP._access$2800(this.session, false);
                        } else if (timeWaitingForCurrentResponse > ApplianceSessionAERP._access$2900()) {
                            Trace.logInfo(decode(""), decode("") + ApplianceSessionAERP._access$2600(this.session) + decode("") + timeWaitingForCurrentResponse + decode("") + this.commandPacket.getPacketType());
                            DSData dsDataIn = this.commandPacket.getData();
                            // A resend copies commandPacket's bytes into a DSData from _access$800
                            // and writes that. It then restarts the timeout and waits 50 ms.
                            DSData dsDataOut = ApplianceSessionAERP._access$800(this.session).getData();
                            dsDataOut.setData(dsDataIn.getData());
                            ApplianceSessionAERP$DSPacketIO._access$3100(ApplianceSessionAERP._access$3000(this.session), dsDataOut);
                            this.lastSendTime = (int)System.currentTimeMillis();
                            ++numberOfRetries;
                            try {
                                Thread.sleep(50L);
                            }
                            catch (Exception e) {
                            }
                        }
                    } while (sequenceNumberForCurrentResponse != ApplianceSessionAERP._access$2600(this.session));
                    DSData dsData = queue.getData();
                    if (ApplianceSessionAERP._access$1900(this.session)) {
                        if (queue.hasData()) {
                            // Pack further queued packets after the first 8 bytes while they fit
                            int dataPacketLength;
                            // The first item is copied at offset 8 of a buffer from _access$800,
                            // leaving the first 8 bytes unwritten here. With 20 used bytes, the
                            // next item starts at 28.
                            DSData newVideoPktData = ApplianceSessionAERP._access$800(this.session).getData();
                            byte[] newVideoPktDataBuffer = newVideoPktData.getData();
                            byte[] videoPktDataBuffer = dsData.getData();
                            dataPacketLength = 0;
                            System.arraycopy(videoPktDataBuffer, 0, newVideoPktDataBuffer, dataPacketLength + 8, dsData.getUsedLength());
                            dataPacketLength = 0 + 8 + dsData.getUsedLength();
                            // Each consumed item goes back through putData once its bytes are
                            // copied.
                            ApplianceSessionAERP._access$800(this.session).putData(dsData);
                            // The length is checked before each copy, so the last item copied may
                            // run past _access$2300 - 120.
                            while (queue.hasData() && dataPacketLength < ApplianceSessionAERP._access$2300(this.session) - 120) {
                                dsData = queue.getData();
                                videoPktDataBuffer = dsData.getData();
                                int dataLength = dsData.getUsedLength();
                                System.arraycopy(videoPktDataBuffer, 0, newVideoPktDataBuffer, dataPacketLength, dataLength);
                                dataPacketLength += dataLength;
                                ApplianceSessionAERP._access$800(this.session).putData(dsData);
                            }
                            newVideoPktData.setData(newVideoPktDataBuffer);
                            // setCombinedCommand receives the total length, which is 8 plus every
                            // copied item, and dsData becomes the combined packet's data.
                            this.combinedPacket.setCombinedCommand(newVideoPktData, dataPacketLength);
                            dsData = this.combinedPacket.getData();
                        }
                        this.commandPacket.setData(dsData);
                        if (ApplianceSessionAERP._access$900(this.session)) {
                            ApplianceSessionAERP._access$3200(this.session, this.commandPacket);
                        }
                        // A response wait starts only when _access$3300 is not -1 and the packet
                        // has its sequence number set. That number becomes the one the do-while
                        // waits for, and the retry count restarts at zero.
                        if (ApplianceSessionAERP._access$3300(this.session) != -1) {
                            if (this.commandPacket.isSeqNumSentSet()) {
                                ApplianceSessionAERP._access$2800(this.session, true);
                                sequenceNumberForCurrentResponse = ApplianceSessionAERP._access$3300(this.session);
                                numberOfRetries = 0;
                            }
                        }
                        ApplianceSessionAERP$DSPacketIO._access$3100(ApplianceSessionAERP._access$3000(this.session), this.commandPacket.getData());
                    } else {
                        ApplianceSessionAERP$DSPacketIO._access$3100(ApplianceSessionAERP._access$3000(this.session), dsData);
                    }
                    // Every send, plain or wrapped, restarts the timeout measured at the top of
                    // the next pass.
                    this.lastSendTime = (int)System.currentTimeMillis();
                }
                queue.waitForData();
            }
            catch (IOException e) {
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
        Trace.logInfo(decode(""), decode(""));
    }

    // XOR-decodes an obfuscated string literal
    private static String decode(String s) {
        // Same scheme as the input thread but with its own five keys; index 5 wraps back to the
        // case 0 key.
        char[] chars = s.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 80;
                    break;
                case 1:
                    key = 63;
                    break;
                case 2:
                    key = 49;
                    break;
                case 3:
                    key = 73;
                    break;
                default:
                    key = 56;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars);
    }
}
