/*
 * Advances the progress bar of a JDialogWaitingForPreemption on each run, showing elapsedThread.e
 * and then incrementing it. Once e passes the bar's maximum, it stops the thread and clears the
 * dialog's elapsedThread, so a later setVisible(true) starts another thread.
 */
package com.valtarex.video;

class JDialogWaitingForPreemptionTick implements Runnable
{
    private final JDialogWaitingForPreemption$ThreadTimeElapsed elapsedThread;

    JDialogWaitingForPreemptionTick( JDialogWaitingForPreemption$ThreadTimeElapsed elapsed_thread )
    {
        this.elapsedThread = elapsed_thread;
    }

    public void run()
    {
        try
        {
            JDialogWaitingForPreemption dialog = JDialogWaitingForPreemption$ThreadTimeElapsed._access$100( elapsedThread );
            if ( elapsedThread.e <= dialog.progressBar.getMaximum() )
            {
                dialog.progressBar
                        .setValue( elapsedThread.e++ );
            }
            else
            {
                elapsedThread.stopThread();
                dialog.elapsedThread = null;
            }
        }
        catch ( Exception ex1 ){}
    }
}
