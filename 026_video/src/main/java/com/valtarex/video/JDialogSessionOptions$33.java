/*
 * Forwards each action event to the dialog's jTextFieldMouseScalingY_actionPerformed handler,
 * passing the event on unchanged so the dialog handles the Y scaling field.
 */
package com.valtarex.video;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class JDialogSessionOptions$33
   implements ActionListener
{
   private final JDialogSessionOptions dialog;

   JDialogSessionOptions$33(JDialogSessionOptions dialog)
   {
      this.dialog = dialog;
   }

  public void actionPerformed(ActionEvent e)
   {
      dialog.jTextFieldMouseScalingY_actionPerformed(e);
   }
}
