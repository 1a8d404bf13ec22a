/*
 * Relays action events from the macros dialog's Duplicate control to
 * JDialogMacros.onDuplicateClicked, passing each event through unchanged.
 */
package com.valtarex.video;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class MacrosDuplicateRelay
  implements ActionListener
{
  final JDialogMacros dialog;
  
  MacrosDuplicateRelay(JDialogMacros dialog)
  {
    this.dialog = dialog;
  }
  
  public void actionPerformed(ActionEvent e)
  {
    dialog.onDuplicateClicked(e);
  }
}
