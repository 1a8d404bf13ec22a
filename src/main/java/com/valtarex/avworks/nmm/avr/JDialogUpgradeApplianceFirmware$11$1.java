package com.valtarex.avworks.nmm.avr;

import java.awt.Cursor;

class JDialogUpgradeApplianceFirmware$11$1
  implements Runnable
{
  final JDialogUpgradeApplianceFirmware$11 owner;

  JDialogUpgradeApplianceFirmware$11$1(JDialogUpgradeApplianceFirmware$11 owner) {
    this.owner = owner;
  }
  
  public void run()
  {
    this.owner.dialog.browseButton.setEnabled(false);
    this.owner.dialog.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
  }
}
