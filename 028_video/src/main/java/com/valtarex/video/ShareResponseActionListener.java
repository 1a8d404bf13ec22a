/*
 * Routes each action event it is registered for to the share-response dialog's onHelpClicked,
 * passing the event unchanged.
 */
package com.valtarex.video;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ShareResponseActionListener implements ActionListener {
   ShareResponseActionListener(JDialogShareResponse response) {
      this.response = response;
   }

   public void actionPerformed(ActionEvent event) {
      this.response.onHelpClicked(event);
   }

   final JDialogShareResponse response;
}
