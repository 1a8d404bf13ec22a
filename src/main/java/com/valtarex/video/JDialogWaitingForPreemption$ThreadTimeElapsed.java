/*
 * Drives the waiting dialog's timer. It hands ThreadContinuous a name and 1000L, and each
 * performTask call queues a ProgressBarUpdater on the Swing event thread so that dialog components
 * are touched only there. The dialog creates one instance per show and stops it on hide.
 */
package com.valtarex.video;

import com.valtarex.lib.util.ThreadContinuous;

import javax.swing.SwingUtilities;

class JDialogWaitingForPreemption$ThreadTimeElapsed extends ThreadContinuous
{
    /**
     * Starts at zero in every instance, so each show of the dialog counts afresh.
     */
    int elapsedSeconds = 0;

    final JDialogWaitingForPreemption owner;

    JDialogWaitingForPreemption$ThreadTimeElapsed(JDialogWaitingForPreemption owner)
    {
        super( zkmToString( "" ), 1000L ); //$NON-NLS-1$
        this.owner = owner;
        elapsedSeconds = 0;
    }

    protected void performTask()
    {
        // invokeLater queues the update and returns at once, so this thread never waits on the UI.
        SwingUtilities.invokeLater( new JDialogWaitingForPreemption$ThreadTimeElapsed$ProgressBarUpdater(this) );
    }

    // Decodes an XOR-encoded string constant
    private static String zkmToString( String s )
    {
        char[] cs = s.toCharArray();
        int length = cs.length;
        for ( int i = 0; i < length; i++ )
        {
            int index = i;
            char c = cs[index];
            int key;
            // The keys repeat every five characters and are chosen by position modulo 5.
            switch ( i % 5 )
            {
                case 0:
                    key = 26;
                    break;
                case 1:
                    key = 46;
                    break;
                case 2:
                    key = 34;
                    break;
                case 3:
                    key = 118;
                    break;
                default:
                    key = 123;
                    break;
            }
            cs[index] = (char)( c ^ key );
        }
        return new String( cs );
    }
}
