/*
 * Relays action events to the SanMarco session options dialog's onDefaultClicked handler;
 * SanMarcoDefaultAltRelay does the same, so either instance can serve as a Default listener.
 */
package com.valtarex.video;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SanMarcoDefaultRelay
  implements ActionListener
{
  final JDialogSessionOptionsSanMarco dialog;
  
  SanMarcoDefaultRelay(JDialogSessionOptionsSanMarco dialog)
  {
    this.dialog = dialog;
  }
  
  public void actionPerformed(ActionEvent e)
  {
    dialog.onDefaultClicked(e);
  }
}
