package com.valtarex.video;

import com.valtarex.lib.debug.Trace;

import java.io.IOException;

class ApplianceSessionAERP$ThreadDSDataOutput extends Thread {
    PacketProtocolAERP combinedPacket;
    byte[] buffer;
    PacketProtocolAERP packet;
    int lastSendTime;
    ApplianceSessionAERP$DSPacketIO packetIO;
    ApplianceSession$DSQueue inputQueue;
    private final ApplianceSessionAERP session;

    ApplianceSessionAERP$ThreadDSDataOutput(ApplianceSessionAERP applianceSessionAERP, ApplianceSession$DSQueue applianceSession$DSQueue, ApplianceSessionAERP$DSPacketIO applianceSessionAERP$DSPacketIO) {
        super(decode(""));
        this.session = applianceSessionAERP;
        this.buffer = new byte[ApplianceSessionAERP._access$2300(this.session)];
        this.lastSendTime = 0;
        this.inputQueue = applianceSession$DSQueue;
        this.packetIO = applianceSessionAERP$DSPacketIO;
        this.packet = new PacketProtocolAERP(new DSData(8, 0), ApplianceSessionAERP._access$900(applianceSessionAERP));
        this.combinedPacket = new PacketProtocolAERP(ApplianceSessionAERP._access$900(applianceSessionAERP));
        this.start();
    }

    public void run() {
        int retryCount = 0;
        int lastSeqNum = 0;
        running:
        while (true) {
            boolean bl = ApplianceSessionAERP._access$1500(this.session);
            while (bl) {
                try {
                    while (true) {
                        if (!this.inputQueue.hasData()) {
                            this.inputQueue.waitForData();
                            continue running;
                        }
                        // Resend the last packet until its sequence number is confirmed
                        while (ApplianceSessionAERP._access$2400(this.session)) {
                            int elapsed = (int)System.currentTimeMillis() - this.lastSendTime;
                            if (retryCount == ApplianceSessionAERP._access$2500()) {
                                Trace.logInfo(decode(""), decode("") + ApplianceSessionAERP._access$2600(this.session));
                                ApplianceSessionAERP._access$2700(this.session, ApplianceSessionAERP._access$2600(this.session) + 1);
                                ApplianceSessionAERP._access$2800(this.session, false);
                            } else if (elapsed > ApplianceSessionAERP._access$2900()) {
                                Trace.logInfo(decode(""), decode("") + ApplianceSessionAERP._access$2600(this.session) + decode("") + elapsed + decode("") + this.packet.getPacketType());
                                DSData dSData2 = this.packet.getData();
                                DSData dSData3 = ApplianceSessionAERP._access$800(this.session).getData();
                                dSData3.setData(dSData2.getData());
                                ApplianceSessionAERP$DSPacketIO._access$3100(ApplianceSessionAERP._access$3000(this.session), dSData3);
                                this.lastSendTime = (int)System.currentTimeMillis();
                                ++retryCount;
                                try {
                                    this.sleep(50L);
                                }
                                catch (Exception exception) {}
                            }
                            if (lastSeqNum == ApplianceSessionAERP._access$2600(this.session)) break;
                        }
                        DSData dSData = this.inputQueue.getData();
                        if (ApplianceSessionAERP._access$1900(this.session)) {
                            if (this.inputQueue.hasData()) {
                                // Pack the queued commands into one combined packet
                                DSData combined = ApplianceSessionAERP._access$800(this.session).getData();
                                byte[] combinedBytes = combined.getData();
                                int offset = 8;
                                byte[] bytes = dSData.getData();
                                int usedLength = dSData.getUsedLength();
                                System.arraycopy(bytes, 0, combinedBytes, offset, usedLength);
                                offset = offset + usedLength;
                                ApplianceSessionAERP._access$800(this.session).putData(dSData);
                                while (this.inputQueue.hasData()) {
                                    if (offset >= ApplianceSessionAERP._access$2300(this.session) - 120) break;
                                    dSData = this.inputQueue.getData();
                                    bytes = dSData.getData();
                                    usedLength = dSData.getUsedLength();
                                    System.arraycopy(bytes, 0, combinedBytes, offset, usedLength);
                                    offset += usedLength;
                                    ApplianceSessionAERP._access$800(this.session).putData(dSData);
                                }
                                combined.setData(combinedBytes);
                                this.combinedPacket.setCombinedCommand(combined, offset);
                                dSData = this.combinedPacket.getData();
                            }
                            this.packet.setData(dSData);
                            if (ApplianceSessionAERP._access$900(this.session)) {
                                ApplianceSessionAERP._access$3200(this.session, this.packet);
                            }
                            if (ApplianceSessionAERP._access$3300(this.session) != -1 && this.packet.isSeqNumSentSet()) {
                                ApplianceSessionAERP._access$2800(this.session, true);
                                lastSeqNum = ApplianceSessionAERP._access$3300(this.session);
                                retryCount = 0;
                            }
                            ApplianceSessionAERP$DSPacketIO._access$3100(ApplianceSessionAERP._access$3000(this.session), this.packet.getData());
                        } else {
                            ApplianceSessionAERP$DSPacketIO._access$3100(ApplianceSessionAERP._access$3000(this.session), dSData);
                        }
                        this.lastSendTime = (int)System.currentTimeMillis();
                    }
                }
                catch (IOException iOException) {
                    Trace.logError(decode(""), decode("") + iOException.getMessage(), iOException);
                    if (ApplianceSessionAERP._access$000(this.session) != null) {
                        ApplianceSessionAERP._access$000(this.session).terminate();
                    } else {
                        ApplianceSessionAERP._access$2100(this.session, false);
                    }
                    ApplianceSessionAERP._access$2200(this.session);
                }
                break;
            }
            Trace.logInfo(decode(""), decode(""));
            return;
        }
    }

    private static String decode(String string) {
        char[] cArray = string.toCharArray();
        int n = cArray.length;
        int n2 = 0;
        while (n2 < n) {
            cArray[n2] = (char)(cArray[n2] ^ "\u0006z`rP".charAt(n2 % 5));
            ++n2;
        }
        return new String(cArray);
    }
}
