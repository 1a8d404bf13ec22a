/*
 * Forwards each item state change to the dialog's
 * jComboBoxMenuActivationKeystroke_itemStateChanged handler. Selection and deselection both pass
 * through, so the dialog must filter them.
 */
package com.valtarex.video;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

class JDialogSessionOptions$42
   implements ItemListener
{
   private final JDialogSessionOptions dialog;

   JDialogSessionOptions$42(JDialogSessionOptions dialog)
   {
      this.dialog = dialog;
   }

   public void itemStateChanged(ItemEvent e)
   {
      dialog.jComboBoxMenuActivationKeystroke_itemStateChanged(e);
   }
}
