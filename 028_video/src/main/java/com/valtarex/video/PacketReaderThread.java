/*
 * Runs a background thread that keeps reading packets from a PacketIO source while the owning
 * window reports itself active, and puts each packet it reads onto the queue given at
 * construction. Along the way it can stamp the owner's last-packet time when a video packet
 * arrives, and can forward the packet through the owner. The thread starts itself from the
 * constructor. Any exception ends the loop after it tears down the owner's session or video state
 * and asks the owner to restart the connection.
 */
package com.valtarex.video;

import com.valtarex.lib.debug.Trace;

class PacketReaderThread extends Thread {
    PacketIO source;
    ApplianceSession$DSQueue queue;
    final TitledWindow owner;
    private static final String[] strings = {decode(toChars("")), decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars(""))};

    PacketReaderThread(TitledWindow titledWindow, ApplianceSession$DSQueue applianceSession$DSQueue, PacketIO packetIO) {
        super(strings[0]);
        owner = titledWindow;
        queue = applianceSession$DSQueue;
        source = packetIO;
        // start() comes last so all three fields are already set when run() first reads them; the
        // caller gets back a thread that is already running.
        start();
    }

    @Override
    public void run() {
        int n;
        // The flag is read once into a local, so every later test of n follows the value seen when
        // the thread began.
        n = ApplianceSession.flag;
        // One AerpPacket wrapper is made up front and re-pointed at packets instead of being
        // allocated per read; its legacy setting is fixed from the owner at thread start.
        AerpPacket aerpPacket = new AerpPacket(TitledWindow.isLegacyProtocol(owner));

        while (TitledWindow.isActive(owner)) {
            try {
                DSData dSData;
                // A null read means nothing was available, and control falls through to the 10 ms
                // sleep instead of spinning.
                if ((dSData = PacketIO.readPacket(source)) != null) {
                    if (TitledWindow.isVideoEnabled(owner)) {
                        aerpPacket.setData(dSData);
                        if (aerpPacket.isVideoPacket()) {
                            // Only video packets refresh this timestamp, which is the value the
                            // watchdog reads back through getLastPacketTime to measure idle time.
                            TitledWindow.setLastPacketTime(owner, System.currentTimeMillis());
                        }
                    }

                    if (TitledWindow.isForwarding(owner)) {
                        TitledWindow.forwardPacket(owner, aerpPacket);
                    }

                    queue.put(dSData);
                    // When n is 0, a successful read loops straight back for the next packet;
                    // otherwise the thread also sleeps 10 ms after every packet.
                    if (n == 0) {
                        continue;
                    }
                }
                try {
                    sleep(10L);
                } catch (InterruptedException interruptedException) {
                }
            } catch (Exception exception) {
                // Any exception ends the reader, including runtime ones from parsing or the queue.
                // The session is terminated if there is one, and video is switched off when there
                // is no session or when n is non-zero. restartConnection is then asked to rebuild
                // the link before the loop breaks.
                Trace.logError(strings[4], strings[1] + exception.getMessage(), exception);
                if (TitledWindow.getSession(owner) != null) {
                    TitledWindow.getSession(owner).terminate();
                    if (n != 0) {
                        TitledWindow.setVideoActive(owner, false);
                    }
                } else {
                    TitledWindow.setVideoActive(owner, false);
                }

                TitledWindow.restartConnection(owner);
                break;
            }
        }

        // Reached both when the owner stops being active and after the error path breaks out.
        Trace.logInfo(strings[2], strings[3]);
    }

    private static char[] toChars(String string) {
        char[] anArray = string.toCharArray();
        // Arrays shorter than two chars get their first char pre-XORed with decode's default-case
        // key, so a one-char constant passes through two XORs.
        if (anArray.length < 2) {
            anArray[0] = (char) (anArray[0]  ^ 0x13);
        }
        return anArray;
    }

    // XOR-decodes a string constant
    private static String decode(char[] anArray) {
        int length = anArray.length;
        // Each char is XORed with a key picked by its index modulo 5, so the key pattern repeats
        // every five chars; interning makes equal results share one String.
        for (int i = 0; length > i; ++i) {
            int value;
            switch (i  % 5) {
                default:
                    value = 0x13;
                    break;
                case 0:
                    value = 0x1C;
                    break;
                case 1:
                    value = 0x38;
                    break;
                case 2:
                    value = 0x26;
                    break;
                case 3:
                    value = 0x5B;
                    break;
            }
            anArray[i] = (char) (anArray[i] ^ value);
        }
        return new String(anArray).intern();
    }
}
