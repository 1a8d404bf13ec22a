/*
 * Relays action events from the macros dialog's New control to JDialogMacros.onNewClicked, passing
 * each event through unchanged.
 */
package com.valtarex.video;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class MacrosNewRelay
  implements ActionListener
{
  final JDialogMacros dialog;
  
  MacrosNewRelay(JDialogMacros dialog)
  {
    this.dialog = dialog;
  }
  
  public void actionPerformed(ActionEvent e)
  {
    dialog.onNewClicked(e);
  }
}
