/*
 * Forwards each action event, unchanged, to disablePassiveShare of the JDialogConnectionMode given
 * at construction; the listener holds nothing else.
 */
package com.valtarex.video;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ConnectionModeActionListenerD implements ActionListener
{
   final JDialogConnectionMode dialog;

   ConnectionModeActionListenerD(JDialogConnectionMode dialog)
   {
       this.dialog = dialog;
   }

   public void actionPerformed(ActionEvent e)
   {
       dialog.disablePassiveShare(e);
   }
}
