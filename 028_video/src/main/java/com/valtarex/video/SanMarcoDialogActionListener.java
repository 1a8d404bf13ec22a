/*
 * Hands each action event, unchanged, to onOkAction of the JDialogAboutSanMarco given at
 * construction; the listener keeps no other state.
 */
package com.valtarex.video;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SanMarcoDialogActionListener implements ActionListener
{
   final JDialogAboutSanMarco dialog;

   SanMarcoDialogActionListener(JDialogAboutSanMarco dialog)
   {
       this.dialog = dialog;
   }

   public void actionPerformed(ActionEvent e)
   {
       dialog.onOkAction(e);
   }
}
