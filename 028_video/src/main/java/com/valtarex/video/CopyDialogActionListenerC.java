/*
 * Routes each action event, unchanged, to handleHelp of the JDialogCopy fixed at construction; it
 * keeps no other state.
 */
package com.valtarex.video;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class CopyDialogActionListenerC implements ActionListener
{
   final JDialogCopy dialog;

   CopyDialogActionListenerC(JDialogCopy dialog)
   {
       this.dialog = dialog;
   }

   public void actionPerformed(ActionEvent e)
   {
       dialog.handleHelp(e);
   }
}
