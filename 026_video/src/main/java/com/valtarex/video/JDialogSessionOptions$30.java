/*
 * Forwards each action event to the dialog's jTextFieldMouseScalingX_actionPerformed handler,
 * passing the event on unchanged so the dialog handles the X scaling field.
 */
package com.valtarex.video;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class JDialogSessionOptions$30
   implements ActionListener
{
   private final JDialogSessionOptions dialog;

   JDialogSessionOptions$30(JDialogSessionOptions dialog)
   {
      this.dialog = dialog;
   }

   public void actionPerformed(ActionEvent e)
   {
      dialog.jTextFieldMouseScalingX_actionPerformed(e);
   }
}
