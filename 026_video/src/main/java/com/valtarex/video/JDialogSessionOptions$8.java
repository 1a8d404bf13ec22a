/*
 * Forwards each action event to the dialog's jButtonOK_actionPerformed handler, passing the event
 * on unchanged so the dialog completes the OK action.
 */
package com.valtarex.video;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class JDialogSessionOptions$8
   implements ActionListener
{
   private final JDialogSessionOptions dialog;

   JDialogSessionOptions$8(JDialogSessionOptions dialog)
   {
      this.dialog = dialog;
   }

   public void actionPerformed(ActionEvent e)
   {
      dialog.jButtonOK_actionPerformed(e);
   }
}
