/*
 * Forwards each action event to the dialog's jButtonResyncMouse_actionPerformed handler, passing
 * the event on unchanged so the dialog performs the mouse resync action.
 */
package com.valtarex.video;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class JDialogSessionOptions$31
   implements ActionListener
{
   private final JDialogSessionOptions dialog;

   JDialogSessionOptions$31(JDialogSessionOptions dialog)
   {
      this.dialog = dialog;
   }

   public void actionPerformed(ActionEvent e)
   {
      dialog.jButtonResyncMouse_actionPerformed(e);
   }
}
