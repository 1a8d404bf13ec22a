/*
 * Runs a background thread that drains a DSQueue and writes each item to the owner's output. When
 * the owner is forwarding, it may merge several queued items into one combined packet. When a sent
 * packet carries a sequence number and the owner has a last sequence number, the thread enters a
 * burst, resending sendPacket at the owner's send interval until the burst flag clears, the
 * owner's packet counter matches, or retries run out. Copy and merge buffers come from the owner's
 * data pool, and consumed items go back to it. The thread starts itself, and an IOException tears
 * down the session and asks the owner to restart the connection.
 */
package com.valtarex.video;

import com.valtarex.lib.debug.Trace;

import java.io.IOException;

class PacketWriterThread extends Thread {
    PacketIO source;
    ApplianceSession$DSQueue queue;
    AerpPacket combinedPacket;
    AerpPacket sendPacket;
    /**
     * Holds milliseconds truncated to int; only differences of two truncated readings are used,
     * and int subtraction keeps those right across wraparound while the gap stays short.
     */
    int lastSendTime;
    byte[] buffer;
    final TitledWindow owner;
    private static final String[] strings = {decode(toChars("")), decode(toChars("")),
            decode(toChars("")), decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")), decode(toChars("")),
            decode(toChars(""))};

    PacketWriterThread(TitledWindow titledWindow, ApplianceSession$DSQueue applianceSession$DSQueue, PacketIO packetIO) {
        super(strings[10]);
        Object object;
        owner = titledWindow;
        buffer = new byte[TitledWindow.getBufferSize(owner)];
        lastSendTime = 0;
        queue = applianceSession$DSQueue;
        source = packetIO;
        object = new DSData(8, 0, 4);
        // sendPacket wraps a DSData made here, and burst resends copy from it, so it carries
        // whatever was last passed to setData.
        sendPacket = new AerpPacket((DSData)object, TitledWindow.isLegacyProtocol(titledWindow));
        combinedPacket = new AerpPacket(TitledWindow.isLegacyProtocol(titledWindow));
        start();
    }

    @Override
    public void run() {
        int n = ApplianceSession.flag;
        // n3 is the number of ms since the last write, n4 the sequence number a burst waits for,
        // and n5 the count of burst resends already sent.
        int n3 = 0;
        int n4 = 0;
        int n5 = 0;
        while (TitledWindow.isActive(owner)) {
            try {
                while (queue.hasData()) {
                    // While a burst is active, queued items wait, and the thread stays in this
                    // loop resending sendPacket.
                    while (TitledWindow.isBurstActive(owner)) {
                        n3 = (int)System.currentTimeMillis() - lastSendTime;
                        boolean retriesExhausted = false;
                        // Example with max retries 3: three resends raise n5 to 3. On the next
                        // pass the counter is bumped and the burst is cleared; when n is 0, no
                        // further resend happens on that pass.
                        if (n5 == TitledWindow.getMaxRetries()) {
                            Trace.logInfo(strings[1], strings[6] + TitledWindow.getPacketCounter(owner));
                            TitledWindow.setPacketCounter(owner, TitledWindow.getPacketCounter(owner) + 1);
                            TitledWindow.setBurstActive(owner, false);
                            retriesExhausted = n == 0;
                        }
                        // A resend copies sendPacket's bytes into a pooled DSData and writes that.
                        // It then sleeps 50 ms, so a send interval below 50 ms does not speed
                        // resends up.
                        if (!retriesExhausted && n3 > TitledWindow.getSendInterval()) {
                            Trace.logInfo(strings[0], strings[7] + TitledWindow.getPacketCounter(owner) + strings[2] + n3 + strings[8] + sendPacket.getPacketType());
                            DSData dSData = sendPacket.getData();
                            DSData dSData2 = TitledWindow.getDataPool(owner).getData();
                            dSData2.setData(dSData.getData());
                            PacketIO.writePacket(TitledWindow.getOutput(owner), dSData2);
                            lastSendTime = (int)System.currentTimeMillis();
                            ++n5;
                            try {
                                Thread.sleep(50L);
                            } catch (InterruptedException interruptedException) {
                            }
                        }
                        // The burst loop is left once the owner's packet counter equals the
                        // sequence number recorded when the burst began; otherwise the while test
                        // re-reads the burst flag.
                        if (n4 != TitledWindow.getPacketCounter(owner)) continue;
                        break;
                    }
                    DSData dSData = queue.getData();
                    if (TitledWindow.isForwarding(owner)) {
                        // Merging happens only if at least one more item is waiting; a lone item
                        // is sent as it is.
                        if (queue.hasData()) {
                            DSData dSData3 = TitledWindow.getDataPool(owner).getData();
                            byte[] byArray = dSData3.getData();
                            // Copying starts at offset 8, and n6 includes those 8 skipped bytes in
                            // the length later passed to setCombinedCommand.
                            int n6 = 8;
                            byte[] byArray2 = dSData.getData();
                            int n7 = dSData.getUsedLength();
                            System.arraycopy(byArray2, 0, byArray, n6, n7);
                            n6 += n7;
                            TitledWindow.getDataPool(owner).putData(dSData);
                            // The limit is tested before each copy, so the last item can end past
                            // it. Example: a buffer of 1000 gives a limit of 880, and 300-byte
                            // items take n6 from 8 to 308, 608 and 908 before the loop stops. When
                            // n is non-zero, only one extra item is taken.
                            while (queue.hasData() && n6 < TitledWindow.getBufferSize(owner) - 120) {
                                DSData dSData4 = queue.getData();
                                byte[] byArray3 = dSData4.getData();
                                int n8 = dSData4.getUsedLength();
                                System.arraycopy(byArray3, 0, byArray, n6, n8);
                                n6 += n8;
                                TitledWindow.getDataPool(owner).putData(dSData4);
                                if (n != 0) break;
                            }
                            dSData3.setData(byArray);
                            combinedPacket.setCombinedCommand(dSData3, n6);
                            // From here dSData refers to combinedPacket's data, which sendPacket
                            // wraps next.
                            dSData = combinedPacket.getData();
                        }
                        sendPacket.setData(dSData);
                        if (TitledWindow.isLegacyProtocol(owner)) {
                            TitledWindow.queueCurrentPacket(owner, sendPacket);
                        }
                        // A burst is armed only when the owner's last sequence number is not -1
                        // and this packet has its sent-sequence flag set. n4 and n5 are reset so
                        // the burst loop waits for that number with a fresh retry count.
                        if (TitledWindow.getLastSeqNumber(owner) != -1 && sendPacket.isSeqNumSentSet()) {
                            TitledWindow.setBurstActive(owner, true);
                            n4 = TitledWindow.getLastSeqNumber(owner);
                            n5 = 0;
                        }
                        PacketIO.writePacket(TitledWindow.getOutput(owner), sendPacket.getData());
                        // When n is non-zero, the item is written a second time in raw form after
                        // sendPacket's data.
                        if (n != 0) {
                            PacketIO.writePacket(TitledWindow.getOutput(owner), dSData);
                        }
                    } else {
                        PacketIO.writePacket(TitledWindow.getOutput(owner), dSData);
                    }
                    // Refreshing lastSendTime after every write makes burst resends wait a full
                    // interval. When n is non-zero, the inner loop handles one item before calling
                    // waitForData.
                    lastSendTime = (int)System.currentTimeMillis();
                    if (n != 0) break;
                }
                queue.waitForData();
            } catch (IOException e) {
                Trace.logError(strings[4], strings[9] + e.getMessage(), e);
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
        Trace.logInfo(strings[3], strings[5]);
    }

    private static char[] toChars(String string) {
        char[] anArray = string.toCharArray();
        if (anArray.length < 2) {
            anArray[0] = (char) (anArray[0]  ^ 7);
        }
        return anArray;
    }

    // XOR-decodes a string constant
    private static String decode(char[] anArray) {
        int length = anArray.length;
        // Uses the same position-modulo-5 XOR scheme as the other threads' decoders, with this
        // class's own keys.
        for (int i = 0; length > i; ++i) {
            int value;
            switch (i  % 5) {
                default:
                    value = 7;
                    break;
                case 0:
                    value = 36;
                    break;
                case 1:
                    value = 55;
                    break;
                case 2:
                    value = 124;
                    break;
                case 3:
                    value = 80;
                    break;
            }
            anArray[i] = (char) (anArray[i] ^ value);
        }
        return new String(anArray).intern();
    }
}
