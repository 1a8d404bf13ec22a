/*
 * Routes each action event it receives to the single-cursor full-screen dialog's onLockToolbar
 * handler, passing the event unchanged.
 */
package com.valtarex.video;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SingleCursorActionListener1 implements ActionListener {
   SingleCursorActionListener1(JDialogSingleCursorFullScreen screen) {
      this.screen = screen;
   }

   public void actionPerformed(ActionEvent event) {
      this.screen.onLockToolbar(event);
   }

   final JDialogSingleCursorFullScreen screen;
}
