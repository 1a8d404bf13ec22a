/*
 * Relays action events to the SanMarco session options dialog's onEnableChanged handler;
 * SanMarcoEnableAltRelay does the same, so either instance can serve as an enable-toggle listener.
 */
package com.valtarex.video;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SanMarcoEnableRelay
  implements ActionListener
{
  final JDialogSessionOptionsSanMarco dialog;
  
  SanMarcoEnableRelay(JDialogSessionOptionsSanMarco dialog)
  {
    this.dialog = dialog;
  }
  
  public void actionPerformed(ActionEvent e)
  {
    dialog.onEnableChanged(e);
  }
}
