/*
 * Hands each action event, unchanged, to onOkAction of the JDialogConnectedUsers fixed at
 * construction; the listener keeps no other state.
 */
package com.valtarex.video;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ConnectedUsersActionListener implements ActionListener
{
   final JDialogConnectedUsers dialog;

   ConnectedUsersActionListener(JDialogConnectedUsers dialog)
   {
       this.dialog = dialog;
   }

   public void actionPerformed(ActionEvent e)
   {
       dialog.onOkAction(e);
   }
}
