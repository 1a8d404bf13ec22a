package com.valtarex.avworks.nmm.avr;

class JDialogUpgradeApplianceFirmware$7
  implements Runnable
{
  final JDialogUpgradeApplianceFirmware dialog;

  JDialogUpgradeApplianceFirmware$7(JDialogUpgradeApplianceFirmware dialog)
  {
    this.dialog = dialog;
  }
  
  public void run() {
    this.dialog.setLocationRelativeTo(this.dialog.ampController.getMainFrame());
    this.dialog.setVisible(true);
  }
}
