/*
 * Forwards each action event to the dialog's jRadioButtonMouseScalingHigh_actionPerformed handler,
 * passing the event on unchanged so the dialog decides how the choice applies.
 */
package com.valtarex.video;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class JDialogSessionOptions$25
   implements ActionListener
{
   private final JDialogSessionOptions dialog;

   JDialogSessionOptions$25(JDialogSessionOptions dialog)
   {
      this.dialog = dialog;
   }

  public void actionPerformed(ActionEvent e)
   {
      dialog.jRadioButtonMouseScalingHigh_actionPerformed(e);
   }
}
