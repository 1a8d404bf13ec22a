/*
 * Routes each action event it receives to the waiting-for-preemption dialog's onCancel handler,
 * passing the event unchanged to that dialog.
 */
package com.valtarex.video;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class WaitingForPreemptionActionListener implements ActionListener {
   WaitingForPreemptionActionListener(JDialogWaitingForPreemption preemption) {
      this.preemption = preemption;
   }

   public void actionPerformed(ActionEvent event) {
      this.preemption.onCancel(event);
   }

   final JDialogWaitingForPreemption preemption;
}
