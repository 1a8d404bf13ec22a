/*
 * Forwards each action event, unchanged, to enablePassiveShare of the JDialogConnectionMode given
 * at construction; the listener holds nothing else.
 */
package com.valtarex.video;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ConnectionModeActionListenerC implements ActionListener
{
   final JDialogConnectionMode dialog;

   ConnectionModeActionListenerC(JDialogConnectionMode dialog)
   {
       this.dialog = dialog;
   }

   public void actionPerformed(ActionEvent e)
   {
       dialog.enablePassiveShare(e);
   }
}
