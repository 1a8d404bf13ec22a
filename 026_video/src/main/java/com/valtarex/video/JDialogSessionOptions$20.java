/*
 * Forwards each action event to the dialog's jToggleButtonLocalCursorSmallCross_actionPerformed
 * handler. JDialogSessionOptions$21 routes to the same handler, so both sources share one code
 * path.
 */
package com.valtarex.video;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class JDialogSessionOptions$20
   implements ActionListener
{
   private final JDialogSessionOptions dialog;

   JDialogSessionOptions$20(JDialogSessionOptions dialog)
   {
      this.dialog = dialog;
   }

  public void actionPerformed(ActionEvent e)
   {
      dialog.jToggleButtonLocalCursorSmallCross_actionPerformed(e);
   }
}
