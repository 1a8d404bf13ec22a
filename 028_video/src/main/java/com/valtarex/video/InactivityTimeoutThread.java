package com.valtarex.video;

import com.valtarex.lib.util.ThreadContinuous;

/* The InactivityTimeoutThread class is used, in conjunction with the
 * JDialogInactivityTimeout class, to display the remaining seconds before
 * the timeout.
 */
class InactivityTimeoutThread extends ThreadContinuous 
{
    int remainingSeconds = 0;
    final JDialogInactivityTimeout dialog;

    private static final String threadName = xorDecode( toXorChars( "" ) );

    /* construct - the countdown starts at 30 seconds */
    InactivityTimeoutThread( JDialogInactivityTimeout dialog )
    {
        super( threadName, 1000L );
        this.dialog = dialog;
        remainingSeconds = 30;
    }

    /* performTask - a runnable CloseCountdownTask is queued to the Swing
     * event dispatcher thread. */
    protected void performTask()
    {
        javax.swing.SwingUtilities.invokeLater( new CloseCountdownTask( this ) );
    }

    private static char[] toXorChars( final String s )
    {
        final char[] cArr = s.toCharArray();
        if( cArr.length < 2 )
            cArr[0] ^= 0x37;
        return cArr;
    }

    private static String xorDecode( final char[] cArr )
    {
        final char[] cArr2 = cArr;
        for( int i = 0, len = cArr2.length; i<len; i++ )
        {
            cArr2[i] ^= ( ( i%5 ) == 0 ) ? 0x39 : ( ( i%5 ) == 1 ) ? 0x5c :
                ( ( i%5 ) == 2 ) ? 0x1e : ( ( i%5 ) == 3 ) ? 0x53 : 0x37;
        }
        return new String( cArr2 ).intern();
    }
}
