package com.valtarex.avworks.nmm.avr;

import com.valtarex.lib.gui.dialogs.Message;

class JDialogUpgradeApplianceFirmware$10$5
  implements Runnable
{
  final String message;
  final JDialogUpgradeApplianceFirmware$10 owner;

  JDialogUpgradeApplianceFirmware$10$5(JDialogUpgradeApplianceFirmware$10 owner, String message) {
    this.owner = owner;
    this.message = message;
  }
  
  public void run()
  {
    this.owner.dialog.waitDialog.reEnableParent();
    this.owner.dialog.waitDialog.setVisible(false);
    this.owner.dialog.enableDialog(true);
    Message.show(this.owner.dialog.messageParent, this.message);
  }
}
