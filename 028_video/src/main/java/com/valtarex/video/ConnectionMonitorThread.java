package com.valtarex.video;

import com.valtarex.lib.util.ThreadContinuous;

/* The ConnectionMonitorThread queues a ConnectionCheckTask once per second.
 */
class ConnectionMonitorThread extends ThreadContinuous
{
    int retryCount = 0;
    int failCount = 0;
    int maxFailures = 0;
    final TitledWindow owner;

    private static final String threadName = xorDecode( toXorChars( "" ) );

    /* construct - runs every 1000 ms with the given maximum number of failures
     */
    ConnectionMonitorThread(TitledWindow owner,int maxRetries)
    {
        super(threadName,1000L);
        this.owner = owner;
        retryCount = 0;
        failCount = 0;
        maxFailures = maxRetries;
    }

    /* performTask - a runnable ConnectionCheckTask is queued to the Swing
     *               event dispatcher thread.
     */
    protected void performTask()
    {
		javax.swing.SwingUtilities.invokeLater(new ConnectionCheckTask(this));
    }

    private static char[] toXorChars(final String s)
    {
        final char[] cArr = s.toCharArray();
        if(cArr.length<2)
            cArr[0] ^= 0x14;
        return cArr;
    }

    private static String xorDecode(final char[] cArr)
    {
        final char[] cArr2 = cArr;
        for(int i = 0, len = cArr2.length; i<len; i++)
        {
            cArr2[i] ^= ((i%5)==0) ? 0x59 : ((i%5)==1) ? 0x15 : ((i%5)==2) ? 0x59 : ((i%5)==3) ? 0x78 : 0x14;
        }
        return new String(cArr2).intern();
    }
}
