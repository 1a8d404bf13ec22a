/*
 * Forwards each action event to the dialog's m_jrbT1256Connection_actionPerformed handler, passing
 * the event on unchanged so the dialog applies that connection choice.
 */
package com.valtarex.video;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class JDialogSessionOptions$39
   implements ActionListener
{
   private final JDialogSessionOptions dialog;

   JDialogSessionOptions$39(JDialogSessionOptions dialog)
   {
      this.dialog = dialog;
   }

  public void actionPerformed(ActionEvent e)
   {
      dialog.m_jrbT1256Connection_actionPerformed(e);
   }
}
