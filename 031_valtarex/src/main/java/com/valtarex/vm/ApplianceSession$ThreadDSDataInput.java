/*
 * Reads DSData from the packet reader over and over and puts each non-null item into its queue
 * while the session's _access$900 check holds. The constructor stores its arguments, raises the
 * priority to the maximum of 10 and starts the thread itself, so the object is live as soon as it
 * is built.
 */
package com.valtarex.vm;

import com.valtarex.lib.debug.Trace;

class ApplianceSession$ThreadDSDataInput extends Thread
{
    ApplianceSession$ThreadDSDataInput(ApplianceSession session, ApplianceSession$DSQueue queue,
            ApplianceSession$DSPacketIO packetIO)
    {
        super(messages[2]);
        this.session = session;
        this.queue = queue;
        this.packetIO = packetIO;
        setPriority(10);
        // start comes last so run sees the fields already assigned; Thread.start makes those
        // earlier writes visible to the new thread.
        start();
    }

    public void run()
    {
        final int JFVM008RCSID = JFrameVirtualMedia.JFVM008RCSID;
        while (ApplianceSession._access$900(session))
        {
            try
            {
                DSData dsData = packetIO.readDSData();
                if (JFVM008RCSID != 0)
                {
                    continue;
                }
                // A null read means nothing was available, so the thread sleeps 10 ms before
                // polling again instead of spinning; a non-null item loops straight back to read.
                if (dsData != null)
                {
                    queue.put(dsData);
                    continue;
                }
                try
                {
                    sleep(10);
                }
                catch (InterruptedException e)
                {
                }
            }
            catch (Exception e)
            {
                // Any exception, including one from queue.put, is logged with its message appended
                // (the text null if it has none), then false is passed to _access$1000 and the
                // thread ends without restarting.
                Trace.logError(messages[1], (new StringBuilder()).append(messages[0]).append(e.getMessage()).toString(), e);
                ApplianceSession._access$1000(session, false);
                break;
            }
        }
    }

    ApplianceSession$DSQueue queue;
    ApplianceSession$DSPacketIO packetIO;
    final ApplianceSession session;
    private static final String messages[];

    static
    {
        String s[] = new String[3];
        s[0] = decode("");
        s[1] = decode("");
        s[2] = decode("");
        messages = s;
    }

    private static String decode(String text)
    {
        char[] chars = text.toCharArray();
        for (int i = 0; i < chars.length; i++)
        {
            int key;
            switch (i % 5)
            {
                case 0:
                    key = 19;
                    break;
                case 1:
                    key = 34;
                    break;
                case 2:
                    key = 14;
                    break;
                case 3:
                    key = 32;
                    break;
                default:
                    key = 96;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
