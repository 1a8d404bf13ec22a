/*
 * Forwards each action event to the dialog's jm_jrbT1512Connection_actionPerformed handler,
 * passing the event on unchanged so the dialog applies that connection choice.
 */
package com.valtarex.video;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class JDialogSessionOptions$38
   implements ActionListener
{
   private final JDialogSessionOptions dialog;

   JDialogSessionOptions$38(JDialogSessionOptions dialog)
   {
      this.dialog = dialog;
   }

  public void actionPerformed(ActionEvent e)
   {
      dialog.jm_jrbT1512Connection_actionPerformed(e);
   }
}
