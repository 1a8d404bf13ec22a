/*
 * Routes each action event, unchanged, to handleOk of the JDialogCopy fixed at construction; it
 * keeps no other state.
 */
package com.valtarex.video;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class CopyDialogActionListenerA implements ActionListener
{
   final JDialogCopy dialog;

   CopyDialogActionListenerA(JDialogCopy dialog)
   {
       this.dialog = dialog;
   }

   public void actionPerformed(ActionEvent e)
   {
       dialog.handleOk(e);
   }
}
