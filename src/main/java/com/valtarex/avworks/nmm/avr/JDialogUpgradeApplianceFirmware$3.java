package com.valtarex.avworks.nmm.avr;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class JDialogUpgradeApplianceFirmware$3
  implements ActionListener
{
  final JDialogUpgradeApplianceFirmware dialog;

  JDialogUpgradeApplianceFirmware$3(JDialogUpgradeApplianceFirmware dialog)
  {
    this.dialog = dialog;
  }
  
  public void actionPerformed(ActionEvent event) {
    this.dialog.m_jbUpgradeButton_actionPerformed(event);
  }
}
