/*
 * Relays action events from the macros dialog's Edit control to JDialogMacros.onEditClicked,
 * passing each event through unchanged.
 */
package com.valtarex.video;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class MacrosEditRelay
  implements ActionListener
{
  final JDialogMacros dialog;
  
  MacrosEditRelay(JDialogMacros dialog)
  {
    this.dialog = dialog;
  }
  
  public void actionPerformed(ActionEvent e)
  {
    dialog.onEditClicked(e);
  }
}
