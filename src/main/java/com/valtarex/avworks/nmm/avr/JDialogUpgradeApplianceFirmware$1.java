package com.valtarex.avworks.nmm.avr;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class JDialogUpgradeApplianceFirmware$1
  extends WindowAdapter
{
  final JDialogUpgradeApplianceFirmware dialog;

  JDialogUpgradeApplianceFirmware$1(JDialogUpgradeApplianceFirmware dialog)
  {
    this.dialog = dialog;
  }
  
  public void windowClosing(WindowEvent event) {
    this.dialog.checkCloseWindow();
  }
}
