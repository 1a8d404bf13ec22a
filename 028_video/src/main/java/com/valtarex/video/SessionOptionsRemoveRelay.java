/*
 * Relays action events from the session options dialog's Remove control to
 * JDialogSessionOptions.onRemoveClicked, passing each event through unchanged.
 */
package com.valtarex.video;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SessionOptionsRemoveRelay
  implements ActionListener
{
  final JDialogSessionOptions dialog;
  
  SessionOptionsRemoveRelay(JDialogSessionOptions dialog)
  {
    this.dialog = dialog;
  }
  
  public void actionPerformed(ActionEvent e)
  {
    dialog.onRemoveClicked(e);
  }
}
