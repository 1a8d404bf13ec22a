/*
 * Relays action events from the session options dialog's Info control to
 * JDialogSessionOptions.onInfoClicked, passing each event through unchanged.
 */
package com.valtarex.video;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SessionOptionsInfoRelay
  implements ActionListener
{
  final JDialogSessionOptions dialog;
  
  SessionOptionsInfoRelay(JDialogSessionOptions dialog)
  {
    this.dialog = dialog;
  }
  
  public void actionPerformed(ActionEvent ae)
  {
    dialog.onInfoClicked(ae);
  }
}
