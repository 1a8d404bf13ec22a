/*
 * Forwards each action event to the dialog's jRadioButtonMouseScalingLow_actionPerformed handler,
 * passing the event on unchanged so the dialog decides how the choice applies.
 */
package com.valtarex.video;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class JDialogSessionOptions$26
   implements ActionListener
{
   private final JDialogSessionOptions dialog;

   JDialogSessionOptions$26(JDialogSessionOptions dialog)
   {
      this.dialog = dialog;
   }

  public void actionPerformed(ActionEvent e)
   {
      dialog.jRadioButtonMouseScalingLow_actionPerformed(e);
   }
}
