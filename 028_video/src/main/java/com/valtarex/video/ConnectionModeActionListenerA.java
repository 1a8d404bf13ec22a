/*
 * Passes every action event it receives, unchanged, to onCancel of the JDialogConnectionMode given
 * at construction, keeping no other state.
 */
package com.valtarex.video;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ConnectionModeActionListenerA implements ActionListener
{
   final JDialogConnectionMode dialog;

   ConnectionModeActionListenerA(JDialogConnectionMode dialog)
   {
       this.dialog = dialog;
   }

   public void actionPerformed(ActionEvent e)
   {
       dialog.onCancel(e);
   }
}
