/*
 * Forwards each action event to the dialog's jButtonApply_actionPerformed handler, passing the
 * event on unchanged so the dialog commits the pending settings.
 */
package com.valtarex.video;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class JDialogSessionOptions$6
   implements ActionListener
{
   private final JDialogSessionOptions dialog;

   JDialogSessionOptions$6(JDialogSessionOptions dialog)
   {
      this.dialog = dialog;
   }

   public void actionPerformed(ActionEvent e)
   {
      dialog.jButtonApply_actionPerformed(e);
   }
}
