/*
 * Forwards each action event, unchanged, to disablePassiveShareOnStealth of the
 * JDialogConnectionMode given at construction, holding no other state.
 */
package com.valtarex.video;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ConnectionModeActionListenerE implements ActionListener
{
   final JDialogConnectionMode dialog;

   ConnectionModeActionListenerE(JDialogConnectionMode dialog)
   {
       this.dialog = dialog;
   }

   public void actionPerformed(ActionEvent e)
   {
       dialog.disablePassiveShareOnStealth(e);
   }
}
