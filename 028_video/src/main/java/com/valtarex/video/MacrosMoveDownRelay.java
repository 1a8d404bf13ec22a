/*
 * Relays action events from the macros dialog's Move Down control to
 * JDialogMacros.onMoveDownClicked, passing each event through unchanged.
 */
package com.valtarex.video;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class MacrosMoveDownRelay
  implements ActionListener
{
  final JDialogMacros dialog;
  
  MacrosMoveDownRelay(JDialogMacros dialog)
  {
    this.dialog = dialog;
  }
  
  public void actionPerformed(ActionEvent e)
  {
    dialog.onMoveDownClicked(e);
  }
}
