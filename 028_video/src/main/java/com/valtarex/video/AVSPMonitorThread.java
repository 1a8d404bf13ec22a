package com.valtarex.video;

import com.valtarex.lib.util.ThreadContinuous;

/* The AVSPMonitorThread queues an AVSPTickTask for the ApplianceSessionAVSP
 * once per second.
 */
class AVSPMonitorThread extends ThreadContinuous
{
    int retryCount = 0;
    int failCount = 0;
    int maxFailures = 0;
    final ApplianceSessionAVSP avspSession;

    private static final String threadName = xorDecode( toXorChars( "" ) );

    /* AVSPMonitorThread - runs every 1000 ms with the given maximum number
     *                     of failures
     */
    AVSPMonitorThread(ApplianceSessionAVSP avspSession, int maxRetries)
    {
        super(threadName,1000L);
        this.avspSession = avspSession;
        retryCount = 0;
        failCount = 0;
        maxFailures = maxRetries;
    }

    /* performTask - a runnable AVSPTickTask is queued to the Swing event
     *               dispatcher thread.
     */
    protected void performTask()
    {
		javax.swing.SwingUtilities.invokeLater(new AVSPTickTask(this));
    }

    private static char[] toXorChars(final String s)
    {
        final char[] cArr = s.toCharArray();
        if(cArr.length<2)
            cArr[0] ^= 0x20;
        return cArr;
    }

    private static String xorDecode(final char[] cArr)
    {
        final char[] cArr2 = cArr;
        for(int i = 0, len = cArr2.length; i<len; i++)
        {
            cArr2[i] ^= ((i%5)==0) ? 0x3f : ((i%5)==1) ? 0x1d : ((i%5)==2) ? 0x2d : ((i%5)==3) ? 0x25 : 0x20;
        }
        return new String(cArr2).intern();
    }
}
