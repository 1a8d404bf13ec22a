/*
 * Relays action events to the SanMarco session options dialog's onDefaultClicked handler;
 * SanMarcoDefaultRelay does the same, so either instance can serve as a Default listener.
 */
package com.valtarex.video;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SanMarcoDefaultAltRelay
  implements ActionListener
{
  final JDialogSessionOptionsSanMarco dialog;
  
  SanMarcoDefaultAltRelay(JDialogSessionOptionsSanMarco dialog)
  {
    this.dialog = dialog;
  }
  
  public void actionPerformed(ActionEvent e)
  {
    dialog.onDefaultClicked(e);
  }
}
