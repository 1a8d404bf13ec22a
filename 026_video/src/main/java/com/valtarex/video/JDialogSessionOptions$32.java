/*
 * Forwards each item state change to the dialog's jComboBoxSingleMouse_itemStateChanged handler.
 * Both selection and deselection events are passed through, so the dialog must filter them.
 */
package com.valtarex.video;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

class JDialogSessionOptions$32
   implements ItemListener
{
   private final JDialogSessionOptions dialog;

   JDialogSessionOptions$32(JDialogSessionOptions dialog)
   {
      this.dialog = dialog;
   }

   public void itemStateChanged(ItemEvent e)
   {
      dialog.jComboBoxSingleMouse_itemStateChanged(e);
   }
}
