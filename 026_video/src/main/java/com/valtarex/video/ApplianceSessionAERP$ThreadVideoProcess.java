package com.valtarex.video;

import com.valtarex.lib.debug.Trace;

import java.io.IOException;

class ApplianceSessionAERP$ThreadVideoProcess extends Thread {
    private ApplianceSession$DSQueueAvailable outputQueue;
    private boolean videoEnabled;
    private ApplianceSession$DSQueue inputQueue;
    private final ApplianceSessionAERP session;

    ApplianceSessionAERP$ThreadVideoProcess(ApplianceSessionAERP applianceSessionAERP, ApplianceSession$DSQueue applianceSession$DSQueue, ApplianceSession$DSQueueAvailable applianceSession$DSQueueAvailable, boolean bl) {
        super(decode(""));
        this.session = applianceSessionAERP;
        this.videoEnabled = false;
        this.outputQueue = applianceSession$DSQueueAvailable;
        this.inputQueue = applianceSession$DSQueue;
        this.videoEnabled = bl;
        this.start();
    }

    public void run() {
        PacketProtocolAERP packetProtocolAERP = new PacketProtocolAERP(this.videoEnabled);
        try {
            while (this.session.isSessionRunning()) {
                while (this.inputQueue.hasData()) {
                    packetProtocolAERP.setData((DSData)this.inputQueue.get());
                    try {
                        byte packetType = packetProtocolAERP.getPacketType();
                        if (this.videoEnabled && !ApplianceSessionAERP._access$3400(this.session, packetProtocolAERP, packetType)) continue;
                        switch (packetType) {
                            case 2: {
                                ApplianceSessionAERP._access$3500(this.session, packetProtocolAERP, (short)1024, (short)768);
                                ApplianceSessionAERP._access$3600(this.session, packetProtocolAERP);
                                if (ApplianceSessionAERP._access$3700(this.session) > 0) {
                                    ApplianceSessionAERP._access$3800(this.session);
                                }
                                this.outputQueue.putData(packetProtocolAERP.getData());
                                break;
                            }
                            case 3: {
                                ApplianceSessionAERP._access$3500(this.session, packetProtocolAERP, (short)800, (short)600);
                                ApplianceSessionAERP._access$3600(this.session, packetProtocolAERP);
                                if (ApplianceSessionAERP._access$3700(this.session) > 0) {
                                    ApplianceSessionAERP._access$3800(this.session);
                                }
                                this.outputQueue.putData(packetProtocolAERP.getData());
                                break;
                            }
                            case 4: {
                                ApplianceSessionAERP._access$3500(this.session, packetProtocolAERP, (short)640, (short)480);
                                ApplianceSessionAERP._access$3600(this.session, packetProtocolAERP);
                                if (ApplianceSessionAERP._access$3700(this.session) > 0) {
                                    ApplianceSessionAERP._access$3800(this.session);
                                }
                                this.outputQueue.putData(packetProtocolAERP.getData());
                                break;
                            }
                            case 6: {
                                ApplianceSessionAERP._access$3900(this.session, packetProtocolAERP);
                                break;
                            }
                            default: {
                                Trace.logError(decode(""), decode("") + packetProtocolAERP.getPacketType() + decode("") + packetProtocolAERP.getHeaderLength() + decode("") + packetProtocolAERP.getPacketLength());
                                String string = decode("");
                                int n2 = 0;
                                while (n2 < 16) {
                                    if (n2 % 4 == 0) {
                                        string = string + decode("");
                                    }
                                    string = string + Integer.toHexString(packetProtocolAERP.getData(n2) & 0xFF) + " ";
                                    ++n2;
                                }
                                Trace.logInfo(decode(""), decode("") + string);
                                this.outputQueue.put(packetProtocolAERP.getData());
                                continue;
                            }
                        }
                        // Handled packets go on to the next queued packet
                        continue;
                    }
                    catch (NullPointerException nullPointerException) {
                        Trace.logError(decode(""), nullPointerException.getMessage(), nullPointerException);
                        continue;
                    }
                    catch (IOException iOException) {
                        Trace.logError(decode(""), decode("") + iOException.getMessage(), iOException);
                        continue;
                    }
                }
                this.inputQueue.waitForData();
            }
        }
        finally {
            Trace.logInfo(decode(""), decode(""));
            ApplianceSessionAERP._access$4000(this.session);
        }
    }

    private static String decode(String string) {
        char[] cArray = string.toCharArray();
        int n = cArray.length;
        int n2 = 0;
        while (n2 < n) {
            cArray[n2] = (char)(cArray[n2] ^ "B\u0017Y\u00021".charAt(n2 % 5));
            ++n2;
        }
        return new String(cArray);
    }
}
