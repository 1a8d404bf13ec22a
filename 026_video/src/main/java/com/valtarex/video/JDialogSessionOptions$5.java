/*
 * Forwards each action event to the dialog's jButtonHelp_actionPerformed handler, passing the
 * event on unchanged so the dialog shows or handles help.
 */
package com.valtarex.video;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class JDialogSessionOptions$5
   implements ActionListener
{
   private final JDialogSessionOptions dialog;

   JDialogSessionOptions$5(JDialogSessionOptions dialog)
   {
      this.dialog = dialog;
   }

   public void actionPerformed(ActionEvent e)
   {
      dialog.jButtonHelp_actionPerformed(e);
   }
}
