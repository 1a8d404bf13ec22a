/*
 * Positions the firmware upgrade dialog over the main frame before showing it, so it appears
 * already in place.
 */
package com.valtarex.avworks.nmm.avr;

class JDialogUpgradeApplianceFirmware$ShowDialogRunnable
  implements Runnable
{
  final JDialogUpgradeApplianceFirmware dialog;

  JDialogUpgradeApplianceFirmware$ShowDialogRunnable(JDialogUpgradeApplianceFirmware dialog)
  {
    this.dialog = dialog;
  }
  
  public void run() {
    this.dialog.setLocationRelativeTo(this.dialog.ampController.getMainFrame());
    this.dialog.setVisible(true);
  }
}
