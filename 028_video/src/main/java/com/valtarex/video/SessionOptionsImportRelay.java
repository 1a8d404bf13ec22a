/*
 * Relays action events from the session options dialog's Import control to
 * JDialogSessionOptions.onImportClicked, passing each event through unchanged.
 */
package com.valtarex.video;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SessionOptionsImportRelay
  implements ActionListener
{
  final JDialogSessionOptions dialog;
  
  SessionOptionsImportRelay(JDialogSessionOptions dialog)
  {
    this.dialog = dialog;
  }
  
  public void actionPerformed(ActionEvent e)
  {
    dialog.onImportClicked(e);
  }
}
