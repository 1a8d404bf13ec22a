/*
 * Forwards each action event to the dialog's jCheckBoxPassthroughKeyboard_actionPerformed handler,
 * passing the event on unchanged so the dialog reads the check box state.
 */
package com.valtarex.video;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class JDialogSessionOptions$40
   implements ActionListener
{
   private final JDialogSessionOptions dialog;

   JDialogSessionOptions$40(JDialogSessionOptions dialog)
   {
      this.dialog = dialog;
   }

  public void actionPerformed(ActionEvent e)
   {
      dialog.jCheckBoxPassthroughKeyboard_actionPerformed(e);
   }
}
