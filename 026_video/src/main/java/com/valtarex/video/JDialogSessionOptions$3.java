/*
 * Turns text inserts and removals in a document into an edit state: the dialog's settingsChanged
 * flag is set and Apply is enabled. changedUpdate is left empty, so attribute-only changes do not
 * count as edits.
 */
package com.valtarex.video;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

class JDialogSessionOptions$3
   implements DocumentListener
{
   private final JDialogSessionOptions dialog;

   JDialogSessionOptions$3(JDialogSessionOptions dialog)
   {
      this.dialog = dialog;
   }

   public void changedUpdate(DocumentEvent e){}

   public void insertUpdate(DocumentEvent e)
   {
      setEditState();
   }

   public void removeUpdate(DocumentEvent e)
   {
      setEditState();
   }

   public void setEditState()
   {
      dialog.settingsChanged = true;
      dialog.jButtonApply.setEnabled(true);
   }
}
