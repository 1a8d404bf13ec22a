/*
 * Forwards each action event to the dialog's jToggleButtonLocalCursorLargeCross_actionPerformed
 * handler. JDialogSessionOptions$23 routes to the same handler, so both sources share one code
 * path.
 */
package com.valtarex.video;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class JDialogSessionOptions$22
   implements ActionListener
{
   private final JDialogSessionOptions dialog;

   JDialogSessionOptions$22(JDialogSessionOptions dialog)
   {
      this.dialog = dialog;
   }

  public void actionPerformed(ActionEvent e)
   {
      dialog.jToggleButtonLocalCursorLargeCross_actionPerformed(e);
   }
}
