package com.valtarex.video;

import com.valtarex.lib.debug.Trace;

class ApplianceSessionAERP$ThreadDSDataInput extends Thread {
    ApplianceSession$DSQueue queue;
    ApplianceSessionAERP$DSPacketIO packetIO;
    private final ApplianceSessionAERP session;

    ApplianceSessionAERP$ThreadDSDataInput(ApplianceSessionAERP applianceSessionAERP, ApplianceSession$DSQueue applianceSession$DSQueue, ApplianceSessionAERP$DSPacketIO applianceSessionAERP$DSPacketIO) {
        super(decode(""));
        this.session = applianceSessionAERP;
        this.queue = applianceSession$DSQueue;
        this.packetIO = applianceSessionAERP$DSPacketIO;
        this.start();
    }

    public void run() {
        PacketProtocolAERP packetProtocolAERP = new PacketProtocolAERP(ApplianceSessionAERP._access$900(this.session));
        while (ApplianceSessionAERP._access$1500(this.session)) {
            try {
                DSData dSData = ApplianceSessionAERP$DSPacketIO._access$1600(this.packetIO);
                if (dSData == null) {
                    try {
                        sleep(10L);
                    }
                    catch (InterruptedException interruptedException) {
                    }
                    continue;
                }
                boolean bl = ApplianceSessionAERP._access$1700(this.session);
                if (bl) {
                    packetProtocolAERP.setData(dSData);
                    bl = packetProtocolAERP.isVideoPacket();
                    if (bl) {
                        ApplianceSessionAERP._access$1802(this.session, System.currentTimeMillis());
                    }
                }
                if (bl = ApplianceSessionAERP._access$1900(this.session)) {
                    ApplianceSessionAERP._access$2000(this.session, packetProtocolAERP);
                }
                this.queue.put(dSData);
                continue;
            }
            catch (Exception exception) {
                Trace.logError(decode(""), decode("") + exception.getMessage(), exception);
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
    }

    private static String decode(String string) {
        char[] cArray = string.toCharArray();
        int n = cArray.length;
        int n2 = 0;
        while (n2 < n) {
            cArray[n2] = (char)(cArray[n2] ^ "\u001b\u0014Bv\u0005".charAt(n2 % 5));
            ++n2;
        }
        return new String(cArray);
    }
}
