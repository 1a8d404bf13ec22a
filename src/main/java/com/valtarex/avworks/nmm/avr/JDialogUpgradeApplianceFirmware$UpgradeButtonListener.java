/*
 * Forwards the Upgrade button's action events to the dialog's m_jbUpgradeButton_actionPerformed,
 * which validates the input and starts the upgrade worker.
 */
package com.valtarex.avworks.nmm.avr;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class JDialogUpgradeApplianceFirmware$UpgradeButtonListener
  implements ActionListener
{
  final JDialogUpgradeApplianceFirmware dialog;

  JDialogUpgradeApplianceFirmware$UpgradeButtonListener(JDialogUpgradeApplianceFirmware dialog)
  {
    this.dialog = dialog;
  }
  
  public void actionPerformed(ActionEvent event) {
    this.dialog.m_jbUpgradeButton_actionPerformed(event);
  }
}
