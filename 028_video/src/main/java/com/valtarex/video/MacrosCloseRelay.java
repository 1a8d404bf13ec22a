/*
 * Relays action events from the macros dialog's Close control to JDialogMacros.onCloseClicked,
 * passing each event through unchanged.
 */
package com.valtarex.video;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class MacrosCloseRelay
  implements ActionListener
{
  final JDialogMacros dialog;
  
  MacrosCloseRelay(JDialogMacros dialog)
  {
    this.dialog = dialog;
  }
  
  public void actionPerformed(ActionEvent e)
  {
    dialog.onCloseClicked(e);
  }
}
