/*
 * Relays action events from the session options dialog's Default control to
 * JDialogSessionOptions.onDefaultClicked, passing each event through unchanged.
 */
package com.valtarex.video;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SessionOptionsDefaultRelay
  implements ActionListener
{
  final JDialogSessionOptions dialog;
  
  SessionOptionsDefaultRelay(JDialogSessionOptions dialog)
  {
    this.dialog = dialog;
  }
  
  public void actionPerformed(ActionEvent evt)
  {
    dialog.onDefaultClicked(evt);
  }
}
