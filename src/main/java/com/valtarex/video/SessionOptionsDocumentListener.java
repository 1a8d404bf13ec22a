/*
 * Marks the session options as changed and enables Apply whenever text is inserted into or removed
 * from a watched document.
 */
package com.valtarex.video;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

final class SessionOptionsDocumentListener
  implements DocumentListener
{
  final JDialogSessionOptions dialog;
  
  SessionOptionsDocumentListener(JDialogSessionOptions dialog)
  {
    this.dialog = dialog;
  }
  
  /**
   * Attribute-only changes do not count as edits, so they leave the Apply state alone.
   */
  public void changedUpdate(DocumentEvent e) {}
  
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
    dialog.m_bSessionInfoChanged = true;
    dialog.jButtonApply.setEnabled(true);
  }
}
