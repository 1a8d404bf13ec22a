/*
 * Forwards each action event to the dialog's m_jrbLanConnection_actionPerformed handler, passing
 * the event on unchanged so the dialog applies that connection choice.
 */
package com.valtarex.video;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class JDialogSessionOptions$36
   implements ActionListener
{
   private final JDialogSessionOptions dialog;

   JDialogSessionOptions$36(JDialogSessionOptions dialog)
   {
      this.dialog = dialog;
   }

  public void actionPerformed(ActionEvent e)
   {
      dialog.m_jrbLanConnection_actionPerformed(e);
   }
}
