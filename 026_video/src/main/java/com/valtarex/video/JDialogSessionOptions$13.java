/*
 * Forwards each action event to the dialog's jToggleButtonLocalCursorDefault_actionPerformed
 * handler. It matches JDialogSessionOptions$12, so either registered source triggers identical
 * behaviour.
 */
package com.valtarex.video;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class JDialogSessionOptions$13
   implements ActionListener
{
   private final JDialogSessionOptions dialog;

   JDialogSessionOptions$13(JDialogSessionOptions dialog)
   {
      this.dialog = dialog;
   }

  public void actionPerformed(ActionEvent e)
   {
      dialog.jToggleButtonLocalCursorDefault_actionPerformed(e);
   }
}
