/*
 * Routes each action event, unchanged, to handleCancel of the JDialogCopy fixed at construction;
 * it keeps no other state.
 */
package com.valtarex.video;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class CopyDialogActionListenerB implements ActionListener
{
   final JDialogCopy dialog;

   CopyDialogActionListenerB(JDialogCopy dialog)
   {
       this.dialog = dialog;
   }

   public void actionPerformed(ActionEvent e)
   {
       dialog.handleCancel(e);
   }
}
