/*
 * Forwards each action event to the dialog's jComboBoxMenuActivationKeystroke_actionPerformed
 * handler. JDialogSessionOptions$42 sends item changes from the same combo box to a separate
 * handler.
 */
package com.valtarex.video;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class JDialogSessionOptions$41
   implements ActionListener
{
   private final JDialogSessionOptions dialog;

   JDialogSessionOptions$41(JDialogSessionOptions dialog)
   {
      this.dialog = dialog;
   }

   public void actionPerformed(ActionEvent e)
   {
      dialog.jComboBoxMenuActivationKeystroke_actionPerformed(e);
   }
}
