/*
 * Forwards each action event to the dialog's m_jrbFullT1Connection_actionPerformed handler,
 * passing the event on unchanged so the dialog applies that connection choice.
 */
package com.valtarex.video;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class JDialogSessionOptions$37
   implements ActionListener
{
   private final JDialogSessionOptions dialog;

   JDialogSessionOptions$37(JDialogSessionOptions dialog)
   {
      this.dialog = dialog;
   }

  public void actionPerformed(ActionEvent e)
   {
      dialog.m_jrbFullT1Connection_actionPerformed(e);
   }
}
