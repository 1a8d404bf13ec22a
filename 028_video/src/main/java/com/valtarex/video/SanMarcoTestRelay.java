/*
 * Relays action events to the SanMarco session options dialog's onTestClicked handler;
 * SanMarcoTestAltRelay does the same, so either instance can serve as a Test listener.
 */
package com.valtarex.video;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SanMarcoTestRelay
  implements ActionListener
{
  final JDialogSessionOptionsSanMarco dialog;
  
  SanMarcoTestRelay(JDialogSessionOptionsSanMarco dialog)
  {
    this.dialog = dialog;
  }
  
  public void actionPerformed(ActionEvent e)
  {
    dialog.onTestClicked(e);
  }
}
