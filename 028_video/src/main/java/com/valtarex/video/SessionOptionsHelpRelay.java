/*
 * Relays action events from the session options dialog's Help control to
 * JDialogSessionOptions.onHelpClicked, passing each event through unchanged.
 */
package com.valtarex.video;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SessionOptionsHelpRelay
  implements ActionListener
{
  final JDialogSessionOptions dialog;
  
  SessionOptionsHelpRelay(JDialogSessionOptions dialog)
  {
    this.dialog = dialog;
  }
  
  public void actionPerformed(ActionEvent evt)
  {
    dialog.onHelpClicked(evt);
  }
}
