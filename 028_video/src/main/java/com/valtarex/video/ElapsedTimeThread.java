package com.valtarex.video;

import com.valtarex.lib.util.ThreadContinuous;

/* The ElapsedTimeThread class is used, in conjunction with the JDialogElapsedTime
 * class, to display the elapsed time.
 */
class ElapsedTimeThread extends ThreadContinuous
{
    int tickCount = 0;
    final JDialogElapsedTime dialog;

    private static final String threadName = xorDecode( toXorChars( "" ) );

    /* construct - this thread counts the elapsed seconds and has them
     * displayed in the dialog
     */
    ElapsedTimeThread(JDialogElapsedTime dialog)
    {
        super(threadName,1000L);
        this.dialog = dialog;
        tickCount = 0;
    }

    /* performTask - a runnable ElapsedTimeTickTask is queued to the Swing
     *               event dispatcher thread and the tick count is increased.
     */
    protected void performTask()
    {
		javax.swing.SwingUtilities.invokeLater(new ElapsedTimeTickTask(this));
        ++tickCount;
    }

    private static char[] toXorChars(final String s)
    {
        final char[] cArr = s.toCharArray();
        if(cArr.length<2)
            cArr[0] ^= 0x27;
        return cArr;
    }

    private static String xorDecode(final char[] cArr)
    {
        final char[] cArr2 = cArr;
        for(int i = 0, len = cArr2.length; i<len; i++)
        {
            cArr2[i] ^= ((i%5)==0) ? 0x43 : ((i%5)==1) ? 0x58 : ((i%5)==2) ? 0x3a : ((i%5)==3) ? 0x62 : 0x27;
        }
        return new String(cArr2).intern();
    }
}
