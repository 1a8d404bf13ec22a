/*
 * Relays action events from the session options dialog's Reset control to
 * JDialogSessionOptions.onResetClicked, passing each event through unchanged.
 */
package com.valtarex.video;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SessionOptionsResetRelay
  implements ActionListener
{
  final JDialogSessionOptions dialog;
  
  SessionOptionsResetRelay(JDialogSessionOptions dialog)
  {
    this.dialog = dialog;
  }
  
  public void actionPerformed(ActionEvent evt)
  {
    dialog.onResetClicked(evt);
  }
}
