/*
 * Routes each action event it receives to the waiting-for-share-request dialog's onCancel handler,
 * passing the event unchanged to that dialog.
 */
package com.valtarex.video;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class WaitingForShareRequestActionListener implements ActionListener {
   WaitingForShareRequestActionListener(JDialogWaitingForShareRequest request) {
      this.request = request;
   }

   public void actionPerformed(ActionEvent event) {
      this.request.onCancel(event);
   }

   final JDialogWaitingForShareRequest request;
}
