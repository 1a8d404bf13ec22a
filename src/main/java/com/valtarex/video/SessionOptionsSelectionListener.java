/*
 * Treats every selection event in a session options list, including adjusting ones, as an edit
 * that marks the options changed and enables Apply.
 */
package com.valtarex.video;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

final class SessionOptionsSelectionListener
  implements ListSelectionListener
{
  final JDialogSessionOptions dialog;
  
  SessionOptionsSelectionListener(JDialogSessionOptions dialog)
  {
    this.dialog = dialog;
  }
  
  public void valueChanged(ListSelectionEvent evt)
  {
    dialog.m_bSessionInfoChanged = true;
    dialog.jButtonApply.setEnabled(true);
  }
}
