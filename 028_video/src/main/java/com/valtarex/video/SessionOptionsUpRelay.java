/*
 * Relays action events from the session options dialog's Up control to
 * JDialogSessionOptions.onUpClicked, passing each event through unchanged.
 */
package com.valtarex.video;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SessionOptionsUpRelay
  implements ActionListener
{
  final JDialogSessionOptions dialog;
  
  SessionOptionsUpRelay(JDialogSessionOptions dialog)
  {
    this.dialog = dialog;
  }
  
  public void actionPerformed(ActionEvent e)
  {
    dialog.onUpClicked(e);
  }
}
