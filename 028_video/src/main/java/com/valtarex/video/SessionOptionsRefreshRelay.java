/*
 * Relays action events from the session options dialog's Refresh control to
 * JDialogSessionOptions.onRefreshClicked, passing each event through unchanged.
 */
package com.valtarex.video;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SessionOptionsRefreshRelay
  implements ActionListener
{
  final JDialogSessionOptions dialog;
  
  SessionOptionsRefreshRelay(JDialogSessionOptions dialog)
  {
    this.dialog = dialog;
  }
  
  public void actionPerformed(ActionEvent evt)
  {
    dialog.onRefreshClicked(evt);
  }
}
