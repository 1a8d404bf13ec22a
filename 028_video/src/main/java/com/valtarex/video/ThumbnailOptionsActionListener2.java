/*
 * Routes each action event it receives to the thumbnail options dialog's onCancelClicked handler,
 * passing the event unchanged.
 */
package com.valtarex.video;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ThumbnailOptionsActionListener2 implements ActionListener {
   ThumbnailOptionsActionListener2(JDialogThumbnailOptions options) {
      this.options = options;
   }

   public void actionPerformed(ActionEvent event) {
      this.options.onCancelClicked(event);
   }

   final JDialogThumbnailOptions options;
}
