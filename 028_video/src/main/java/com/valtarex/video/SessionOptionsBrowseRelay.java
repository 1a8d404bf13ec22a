/*
 * Relays action events from the session options dialog's Browse control to
 * JDialogSessionOptions.onBrowseClicked, passing each event through unchanged.
 */
package com.valtarex.video;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SessionOptionsBrowseRelay
  implements ActionListener
{
  final JDialogSessionOptions dialog;
  
  SessionOptionsBrowseRelay(JDialogSessionOptions dialog)
  {
    this.dialog = dialog;
  }
  
  public void actionPerformed(ActionEvent evt)
  {
    dialog.onBrowseClicked(evt);
  }
}
