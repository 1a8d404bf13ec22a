/*
 * Checks every 100 ms how long ago a time read from the session lies and, once more than 10,000 ms
 * have passed, queues a 12-byte heartbeat packet on the session's output queue. It stops when the
 * session's _access$900 check fails. Like the data threads, it starts itself from the constructor.
 */
package com.valtarex.vm;

import com.valtarex.lib.debug.Trace;

import java.io.IOException;

class ApplianceSession$ThreadDSSendHeartbeat extends Thread
{
    final ApplianceSession session;

	ApplianceSession$ThreadDSSendHeartbeat(ApplianceSession session)
    {
        super(messages[4]);
        this.session = session;
        // Priority 1 is the lowest Java allows, so heartbeat checks yield to the data threads
        // running at priority 10.
        setPriority(1);
        start();
    }

    public void run()
    {
        final int JFVM008RCSID = JFrameVirtualMedia.JFVM008RCSID;
        while (true)
        {
            if (!ApplianceSession._access$900(session))
            {
                break;
            }
            
            long now = System.currentTimeMillis();
            // Elapsed milliseconds since the session time; for example, a time 12,000 ms old
            // triggers a heartbeat, while exactly 10,000 does not because the test is strict.
            long sleepTime = now - ApplianceSession._access$1300(session);
            
            if (JFVM008RCSID == 0)
            {
                try
                {
                    // Send a heartbeat when nothing was sent for more than ten seconds
                    if (sleepTime > 10000L)
                    {
                        DSData data = session.dataPool.getData();
                        // The used length of 12 matches the second argument passed to
                        // setMessageType.
                        data.setUsedLength(12);
                        PacketAVMP heartbeat = new PacketAVMP(data);
                        heartbeat.setMessageType(1024, 12);
                        // Nothing here moves the session time forward, so while it stays old a
                        // heartbeat is queued on every 100 ms pass.
                        session.outputQueue.put(heartbeat.getData());
                        Trace.logInfo(messages[0], messages[1]);
                    }
                }
                catch (IOException ex)
                {
                    // A failed heartbeat is only logged and the loop keeps going, so the next pass
                    // tries again.
                    Trace.logError(messages[3], (new StringBuilder()).append(messages[2]).append(ex.getMessage()).toString(), ex);
                }
                // The sleep is fixed at 100 ms whatever the elapsed time, which also keeps it from
                // going negative if the clock steps back.
                sleepTime = 100;
            }
            try
            {
                sleep(sleepTime);
            }
            catch (InterruptedException e)
            {
            }
            if (JFVM008RCSID != 0)
            {
                break;
            }
        }
    }

    private static final String messages[];

    static
    {
        String s[] = new String[5];
        s[0] = decode("");
        s[1] = decode("");
        s[2] = decode("");
        s[3] = decode("");
        s[4] = decode("");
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
                    key = 96;
                    break;
                case 1:
                    key = 66;
                    break;
                case 2:
                    key = 44;
                    break;
                case 3:
                    key = 47;
                    break;
                default:
                    key = 109;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
