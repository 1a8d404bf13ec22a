/*
 * Relays action events to the SanMarco session options dialog's onCancelClicked handler;
 * SanMarcoCancelAltRelay does the same, so either instance can serve as a Cancel listener.
 */
package com.valtarex.video;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SanMarcoCancelRelay
  implements ActionListener
{
  final JDialogSessionOptionsSanMarco dialog;
  
  SanMarcoCancelRelay(JDialogSessionOptionsSanMarco dialog)
  {
    this.dialog = dialog;
  }
  
  public void actionPerformed(ActionEvent e)
  {
    dialog.onCancelClicked(e);
  }
}
