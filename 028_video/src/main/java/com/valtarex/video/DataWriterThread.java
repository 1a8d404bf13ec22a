/*
 * Runs a background thread that sends queued data units out through the session's packet writer,
 * the outbound side of the reader thread. The thread starts itself from the constructor. While the
 * session is connected it empties the queue, then blocks in waitForData until more arrives. Any
 * send failure is logged, then the connection is terminated if present, the session is marked
 * disconnected and told the connection was lost, and the thread ends.
 */
package com.valtarex.video;

import com.valtarex.lib.debug.Trace;

class DataWriterThread extends Thread
{
    ApplianceSession.DSQueue queue;
    PacketIO2 writer;
    final ApplianceSessionAVSP session;

    DataWriterThread(ApplianceSessionAVSP session, ApplianceSession.DSQueue queue, PacketIO2 writer)
    {
        super(STRINGS[2]);
      
        this.session = session;
        this.queue = queue;
        this.writer = writer;

        setPriority(5);

        start();
    }

    @Override
    public void run()
    {
        while (ApplianceSessionAVSP.isConnected(this.session))
            try {
                // Draining fully before waiting means units queued together go out back to back,
                // with no wait between them.
                while (this.queue.hasData()) {
                    DSData data = this.queue.getData();
                    PacketIO2.sendPacket(this.writer, data);
                }

                this.queue.waitForData();
            } catch (Exception e) {
                Trace.logError(STRINGS[1], STRINGS[0] + e.getMessage(), e);

                if (ApplianceSessionAVSP.getConnection(this.session) != null) {
                    ApplianceSessionAVSP.getConnection(this.session).terminate();
                }

                // Unlike in the reader, the flag is cleared even after terminate(), so the loop
                // condition is false whatever terminate() does.
                ApplianceSessionAVSP.setConnected(this.session, false);
                ApplianceSessionAVSP.onConnectionLost(this.session);
                break;
            }
    }

    // Masked strings, unmasked when the class is loaded.
    private static final String[] STRINGS = {decode(prepare("")),
            decode(prepare("")),
            decode(prepare(""))};

    private static char[] prepare(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x61;
        }
        return chars;
    }

    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 118;
                    break;
                case 1:
                    key = 62;
                    break;
                case 2:
                    key = 66;
                    break;
                case 3:
                    key = 63;
                    break;
                default:
                    key = 97;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
