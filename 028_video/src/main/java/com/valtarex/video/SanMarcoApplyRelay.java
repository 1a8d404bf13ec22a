/*
 * Relays action events to the SanMarco session options dialog's onApplyClicked handler;
 * SanMarcoApplyAltRelay does the same, so either instance can serve as an Apply listener.
 */
package com.valtarex.video;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SanMarcoApplyRelay
  implements ActionListener
{
  final JDialogSessionOptionsSanMarco dialog;
  
  SanMarcoApplyRelay(JDialogSessionOptionsSanMarco dialog)
  {
    this.dialog = dialog;
  }
  
  public void actionPerformed(ActionEvent e)
  {
    dialog.onApplyClicked(e);
  }
}
