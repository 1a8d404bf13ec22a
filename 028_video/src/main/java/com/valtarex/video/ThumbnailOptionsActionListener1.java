/*
 * Routes each action event it receives to the thumbnail options dialog's onOkClicked handler,
 * passing the event unchanged.
 */
package com.valtarex.video;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ThumbnailOptionsActionListener1 implements ActionListener {
   ThumbnailOptionsActionListener1(JDialogThumbnailOptions options) {
      this.options = options;
   }

   public void actionPerformed(ActionEvent event) {
      this.options.onOkClicked(event);
   }

   final JDialogThumbnailOptions options;
}
