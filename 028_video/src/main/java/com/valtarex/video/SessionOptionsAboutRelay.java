/*
 * Relays action events from the session options dialog's About control to
 * JDialogSessionOptions.onAboutClicked, passing each event through unchanged.
 */
package com.valtarex.video;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SessionOptionsAboutRelay
  implements ActionListener
{
  final JDialogSessionOptions dialog;
  
  SessionOptionsAboutRelay(JDialogSessionOptions dialog)
  {
    this.dialog = dialog;
  }
  
  public void actionPerformed(ActionEvent evt)
  {
    dialog.onAboutClicked(evt);
  }
}
