/*
 * Passes every action event it receives, unchanged, to onOk of the JDialogConnectionMode given at
 * construction, keeping no other state.
 */
package com.valtarex.video;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ConnectionModeActionListenerB implements ActionListener
{
   final JDialogConnectionMode dialog;

   ConnectionModeActionListenerB(JDialogConnectionMode dialog)
   {
       this.dialog = dialog;
   }

   public void actionPerformed(ActionEvent e)
   {
       dialog.onOk(e);
   }
}
