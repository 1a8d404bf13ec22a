/*
 * Relays action events from the macros dialog's Remove control to JDialogMacros.onRemoveClicked,
 * passing each event through unchanged.
 */
package com.valtarex.video;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class MacrosRemoveRelay
  implements ActionListener
{
  final JDialogMacros dialog;
  
  MacrosRemoveRelay(JDialogMacros dialog)
  {
    this.dialog = dialog;
  }
  
  public void actionPerformed(ActionEvent e)
  {
    dialog.onRemoveClicked(e);
  }
}
