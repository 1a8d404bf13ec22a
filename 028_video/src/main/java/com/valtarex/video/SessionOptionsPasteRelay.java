/*
 * Relays action events from the session options dialog's Paste control to
 * JDialogSessionOptions.onPasteClicked, passing each event through unchanged.
 */
package com.valtarex.video;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SessionOptionsPasteRelay
  implements ActionListener
{
  final JDialogSessionOptions dialog;
  
  SessionOptionsPasteRelay(JDialogSessionOptions dialog)
  {
    this.dialog = dialog;
  }
  
  public void actionPerformed(ActionEvent evt)
  {
    dialog.onPasteClicked(evt);
  }
}
