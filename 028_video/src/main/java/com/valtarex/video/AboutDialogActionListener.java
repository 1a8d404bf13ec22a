/*
 * Passes each action event it receives, unchanged, to onOkAction of the JDialogAbout given at
 * construction, and holds no other state.
 */
package com.valtarex.video;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class AboutDialogActionListener implements ActionListener
{
   final JDialogAbout dialog;

   AboutDialogActionListener(JDialogAbout dialog)
   {
       this.dialog = dialog;
   }

   public void actionPerformed(ActionEvent e)
   {
       dialog.onOkAction(e);
   }
}
