/*
 * Drains its queue, sends each DSData through the packet writer accessor and stamps the session
 * with the send time, then calls waitForData once the queue is empty. It runs while the session's
 * _access$900 check holds. Like the reader, it sets priority 10 and starts itself from the
 * constructor once its fields are set.
 */
package com.valtarex.vm;

import com.valtarex.lib.debug.Trace;

class ApplianceSession$ThreadDSDataOutput extends Thread
{
    ApplianceSession$ThreadDSDataOutput(ApplianceSession session, ApplianceSession$DSQueue queue,
            ApplianceSession$DSPacketIO packetIO)
    {
        super(messages[0]);
        this.session = session;
        this.queue = queue;
        this.packetIO = packetIO;
        setPriority(10);
        start();
    }

    public void run()
    {
        final int JFVM008RCSID = JFrameVirtualMedia.JFVM008RCSID;
        
        sessionLoop:
        while(ApplianceSession._access$900(session))
        {
        	try 
        	{
                // The whole queue is emptied before waiting again, so a burst of items goes out
                // back to back.
                while (queue.hasData()) {
                    DSData dsData = queue.getData();
                    
                    ApplianceSession$DSPacketIO._access$1100(packetIO, dsData);
                    // The time is recorded after each packet rather than once per batch, so it
                    // reflects the latest send.
                    ApplianceSession._access$1202(session, System.currentTimeMillis());
                    if(JFVM008RCSID != 0) continue sessionLoop;
                }
                
                // The session condition is rechecked only after waitForData returns.
                queue.waitForData();
        	} catch (Exception e) {  
        		// Any failure while sending or waiting is logged, false is passed to _access$1000
        		// and the thread ends, matching the reader's handling.
        		Trace.logError(messages[2], (new StringBuilder()).append(messages[1]).append(e.getMessage()).toString(), e);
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
                    key = 44;
                    break;
                case 1:
                    key = 121;
                    break;
                case 2:
                    key = 76;
                    break;
                case 3:
                    key = 11;
                    break;
                default:
                    key = 90;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
