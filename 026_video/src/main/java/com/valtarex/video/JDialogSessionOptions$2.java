/*
 * On any list selection change, marks the dialog's settingsChanged flag and enables the Apply
 * button. Both are set on every event, so the dialog counts each selection change as an unsaved
 * edit.
 */
package com.valtarex.video;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

class JDialogSessionOptions$2
   implements ListSelectionListener
{
   private final JDialogSessionOptions dialog;

   JDialogSessionOptions$2(JDialogSessionOptions dialog)
   {
      this.dialog = dialog;
   }

  public void valueChanged(ListSelectionEvent e)
   {
      dialog.settingsChanged = true;
      dialog.jButtonApply.setEnabled(true);
   }
}
