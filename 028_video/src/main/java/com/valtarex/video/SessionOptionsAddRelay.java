/*
 * Relays action events from the session options dialog's Add control to
 * JDialogSessionOptions.onAddClicked, passing each event through unchanged.
 */
package com.valtarex.video;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SessionOptionsAddRelay
  implements ActionListener
{
  final JDialogSessionOptions dialog;
  
  SessionOptionsAddRelay(JDialogSessionOptions dialog)
  {
    this.dialog = dialog;
  }
  
  public void actionPerformed(ActionEvent actionevent)
  {
    dialog.onAddClicked(actionevent);
  }
}
