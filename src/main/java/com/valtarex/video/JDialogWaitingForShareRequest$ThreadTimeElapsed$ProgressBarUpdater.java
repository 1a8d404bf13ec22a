/*
 * Advances the share-request dialog's progress bar one tick per run. Once the tick count passes
 * the bar's maximum, it stops the elapsed-time thread and clears the owner's reference to it. Any
 * exception is ignored.
 */
package com.valtarex.video;

class JDialogWaitingForShareRequest$ThreadTimeElapsed$ProgressBarUpdater
   implements Runnable { private final JDialogWaitingForShareRequest$ThreadTimeElapsed thread;

    JDialogWaitingForShareRequest$ThreadTimeElapsed$ProgressBarUpdater
        (JDialogWaitingForShareRequest$ThreadTimeElapsed thread) {
        this.thread = thread;
    }

   public void run() {
         try {
                JDialogWaitingForShareRequest owner = JDialogWaitingForShareRequest$ThreadTimeElapsed.getOwner(thread);
                if (thread.elapsedTicks > owner.progressBar.getMaximum()) { thread.stopThread();owner.elapsedThread = null;return; } 
                // Shows the current count and then increments it, so a count equal to the maximum
                // is still shown.
                owner.progressBar.setValue(thread.elapsedTicks++);
            }
            catch (Exception e) {
            }
        }
  }
