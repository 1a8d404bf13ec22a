/*
 * Forwards each action event to the dialog's jToggleButtonLocalCursorSmallFilled_actionPerformed
 * handler. It matches JDialogSessionOptions$16, so either registered source triggers identical
 * behaviour here.
 */
package com.valtarex.video;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class JDialogSessionOptions$17
   implements ActionListener
{
   private final JDialogSessionOptions dialog;

   JDialogSessionOptions$17(JDialogSessionOptions dialog)
   {
      this.dialog = dialog;
   }

  public void actionPerformed(ActionEvent e)
   {
      dialog.jToggleButtonLocalCursorSmallFilled_actionPerformed(e);
   }
}
