/*
 * Routes each action event it receives to the thumbnail options dialog's onHelpClicked handler,
 * passing the event unchanged.
 */
package com.valtarex.video;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ThumbnailOptionsActionListener3 implements ActionListener {
   ThumbnailOptionsActionListener3(JDialogThumbnailOptions options) {
      this.options = options;
   }

   public void actionPerformed(ActionEvent event) {
      this.options.onHelpClicked(event);
   }

   final JDialogThumbnailOptions options;
}
