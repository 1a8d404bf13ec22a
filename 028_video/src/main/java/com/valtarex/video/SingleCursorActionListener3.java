/*
 * Routes each action event it receives to the single-cursor full-screen dialog's saveAndClose
 * method, passing the event unchanged.
 */
package com.valtarex.video;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SingleCursorActionListener3 implements ActionListener {
   SingleCursorActionListener3(JDialogSingleCursorFullScreen screen) {
      this.screen = screen;
   }

   public void actionPerformed(ActionEvent event) {
      this.screen.saveAndClose(event);
   }

   final JDialogSingleCursorFullScreen screen;
}
