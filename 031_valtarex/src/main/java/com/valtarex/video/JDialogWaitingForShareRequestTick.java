/*
 * Each run moves the progress bar of a JDialogWaitingForShareRequest to elapsedThread.e and then
 * increments e. Once e exceeds the maximum, it stops the thread and nulls dialog.elapsedThread.
 */
package com.valtarex.video;

class JDialogWaitingForShareRequestTick implements Runnable
{
    private final JDialogWaitingForShareRequest$ThreadTimeElapsed elapsedThread;

    JDialogWaitingForShareRequestTick( JDialogWaitingForShareRequest$ThreadTimeElapsed elapsed_thread )
    {
        this.elapsedThread = elapsed_thread;
    }

    public void run()
    {
        try
        {
            JDialogWaitingForShareRequest dialog = JDialogWaitingForShareRequest$ThreadTimeElapsed._access$100( elapsedThread );
            // With maximum 5, at e = 5 the bar shows 5 and e becomes 6, so the next run takes the
            // else branch.
            if ( elapsedThread.e <= dialog.progressBar.getMaximum() )
            {
                dialog.progressBar.setValue( elapsedThread.e++ );
            }
            else
            {
                elapsedThread.stopThread();
                dialog.elapsedThread = null;
            }
        }
        catch ( Exception ex1 )
        {
        }
    }
}
