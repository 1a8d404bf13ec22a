/*
 * Relays action events from the session options dialog's Edit control to
 * JDialogSessionOptions.onEditClicked, passing each event through unchanged.
 */
package com.valtarex.video;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SessionOptionsEditRelay
  implements ActionListener
{
  final JDialogSessionOptions dialog;
  
  SessionOptionsEditRelay(JDialogSessionOptions dialog)
  {
    this.dialog = dialog;
  }
  
  public void actionPerformed(ActionEvent e)
  {
    dialog.onEditClicked(e);
  }
}
