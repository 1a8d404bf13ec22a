package com.valtarex.avworks.nmm.avr;

class JDialogUpgradeApplianceFirmware$10$4
  implements Runnable
{
  final JDialogUpgradeApplianceFirmware$10 owner;

  JDialogUpgradeApplianceFirmware$10$4(JDialogUpgradeApplianceFirmware$10 owner) {
    this.owner = owner;
  }
  
  public void run()
  {
    this.owner.dialog.waitDialog.reEnableParent();
    this.owner.dialog.waitDialog.setVisible(false);
    this.owner.dialog.enableDialog(true);
  }
}
