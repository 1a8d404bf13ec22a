/*
 * Forwards each action event to the dialog's jButtonCancel_actionPerformed handler, passing the
 * event on unchanged so the dialog handles dismissal without applying.
 */
package com.valtarex.video;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class JDialogSessionOptions$7
   implements ActionListener
{
   private final JDialogSessionOptions dialog;

   JDialogSessionOptions$7(JDialogSessionOptions dialog)
   {
      this.dialog = dialog;
   }

   public void actionPerformed(ActionEvent e)
   {
      dialog.jButtonCancel_actionPerformed(e);
   }
}
