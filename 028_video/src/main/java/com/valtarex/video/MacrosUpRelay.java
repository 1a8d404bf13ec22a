/*
 * Relays action events from the macros dialog's Up control to JDialogMacros.onUpClicked, passing
 * each event through unchanged.
 */
package com.valtarex.video;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class MacrosUpRelay
  implements ActionListener
{
  final JDialogMacros dialog;
  
  MacrosUpRelay(JDialogMacros dialog)
  {
    this.dialog = dialog;
  }
  
  public void actionPerformed(ActionEvent e)
  {
    dialog.onUpClicked(e);
  }
}
