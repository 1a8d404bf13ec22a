package com.valtarex.avworks.nmm.avr;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class JDialogUpgradeApplianceFirmware$4
  implements ActionListener
{
  final JDialogUpgradeApplianceFirmware dialog;

  JDialogUpgradeApplianceFirmware$4(JDialogUpgradeApplianceFirmware dialog)
  {
    this.dialog = dialog;
  }
  
  public void actionPerformed(ActionEvent event) {
    this.dialog.m_jbHelpButton_actionPerformed(event);
  }
}
