/*
 * Forwards each action event to the dialog's jToggleButtonLocalCursorLargeCross_actionPerformed
 * handler. It matches JDialogSessionOptions$22, so either registered source triggers identical
 * behaviour here.
 */
package com.valtarex.video;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class JDialogSessionOptions$23
   implements ActionListener
{
   private final JDialogSessionOptions dialog;

   JDialogSessionOptions$23(JDialogSessionOptions dialog)
   {
      this.dialog = dialog;
   }

  public void actionPerformed(ActionEvent e)
   {
      dialog.jToggleButtonLocalCursorLargeCross_actionPerformed(e);
   }
}
