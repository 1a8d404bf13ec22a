/*
 * Advances the waiting-for-preemption dialog's progress bar by one step per run, and stops the
 * elapsed-time thread once the count passes the bar's maximum. Any exception is ignored.
 */
package com.valtarex.video;

class JDialogWaitingForPreemption$ThreadTimeElapsed$ProgressBarUpdater implements Runnable
{
    private final JDialogWaitingForPreemption$ThreadTimeElapsed elapsedTimer;

    JDialogWaitingForPreemption$ThreadTimeElapsed$ProgressBarUpdater(JDialogWaitingForPreemption$ThreadTimeElapsed threadTimeElapsed)
    {
        elapsedTimer = threadTimeElapsed;
    }

    public void run()
    {
        try
        {
            if ( elapsedTimer.elapsedSeconds <= elapsedTimer.owner.progressBar
                    .getMaximum() )
            {
                // The test is inclusive: with a maximum of 60, the value 60 is still shown, and
                // the next run, at 61, stops the thread and clears the owner's reference to it.
                elapsedTimer.owner.progressBar.setValue( elapsedTimer.elapsedSeconds++ );
            }
            else
            {
                elapsedTimer.stopThread();
                elapsedTimer.owner.elapsedThread = null;
            }
        }
        catch ( Exception exc )
        {
        }
    }
}
