/*
 * Relays action events from the session options dialog's Clear control to
 * JDialogSessionOptions.onClearClicked, passing each event through unchanged.
 */
package com.valtarex.video;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SessionOptionsClearRelay
  implements ActionListener
{
  final JDialogSessionOptions dialog;
  
  SessionOptionsClearRelay(JDialogSessionOptions dialog)
  {
    this.dialog = dialog;
  }
  
  public void actionPerformed(ActionEvent evt)
  {
    dialog.onClearClicked(evt);
  }
}
