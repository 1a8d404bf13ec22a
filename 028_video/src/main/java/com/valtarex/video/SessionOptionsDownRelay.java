/*
 * Relays action events from the session options dialog's Down control to
 * JDialogSessionOptions.onDownClicked, passing each event through unchanged.
 */
package com.valtarex.video;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SessionOptionsDownRelay
  implements ActionListener
{
  final JDialogSessionOptions dialog;
  
  SessionOptionsDownRelay(JDialogSessionOptions dialog)
  {
    this.dialog = dialog;
  }
  
  public void actionPerformed(ActionEvent e)
  {
    dialog.onDownClicked(e);
  }
}
