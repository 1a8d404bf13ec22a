/*
 * Relays action events from the macros dialog's Save control to JDialogMacros.onSaveClicked,
 * passing each event through unchanged.
 */
package com.valtarex.video;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class MacrosSaveRelay
  implements ActionListener
{
  final JDialogMacros dialog;
  
  MacrosSaveRelay(JDialogMacros dialog)
  {
    this.dialog = dialog;
  }
  
  public void actionPerformed(ActionEvent e)
  {
    dialog.onSaveClicked(e);
  }
}
