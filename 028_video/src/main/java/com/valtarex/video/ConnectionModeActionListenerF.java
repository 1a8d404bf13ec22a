/*
 * Passes every action event it receives, unchanged, to showHelp of the JDialogConnectionMode given
 * at construction, keeping no other state.
 */
package com.valtarex.video;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ConnectionModeActionListenerF implements ActionListener
{
   final JDialogConnectionMode dialog;

   ConnectionModeActionListenerF(JDialogConnectionMode dialog)
   {
       this.dialog = dialog;
   }

   public void actionPerformed(ActionEvent e)
   {
       dialog.showHelp(e);
   }
}
