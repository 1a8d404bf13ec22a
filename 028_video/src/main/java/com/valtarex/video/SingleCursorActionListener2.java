/*
 * Routes each action event it receives to the single-cursor full-screen dialog's onDontShowAgain
 * handler, passing the event unchanged.
 */
package com.valtarex.video;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SingleCursorActionListener2 implements ActionListener {
   SingleCursorActionListener2(JDialogSingleCursorFullScreen screen) {
      this.screen = screen;
   }

   public void actionPerformed(ActionEvent event) {
      this.screen.onDontShowAgain(event);
   }

   final JDialogSingleCursorFullScreen screen;
}
