/*
 * Forwards each action event to the dialog's jToggleButtonLocalCursorNone_actionPerformed handler.
 * It matches JDialogSessionOptions$10, so either registered source triggers identical behaviour.
 */
package com.valtarex.video;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class JDialogSessionOptions$11
   implements ActionListener
{
   private final JDialogSessionOptions dialog;

   JDialogSessionOptions$11(JDialogSessionOptions dialog)
   {
      this.dialog = dialog;
   }

  public void actionPerformed(ActionEvent e)
   {
      dialog.jToggleButtonLocalCursorNone_actionPerformed(e);
   }
}
