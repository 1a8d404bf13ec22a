/*
 * Queued by ThreadStartUpgrade once the upgrade request went through, just before it starts the
 * status monitor thread. It restores the main window, hides the wait dialog and re-enables the
 * dialog's controls without showing any message.
 */
package com.valtarex.avworks.nmm.avr;

class JDialogUpgradeApplianceFirmware$ThreadStartUpgrade$HideWaitDialogRunnable
  implements Runnable
{
  final JDialogUpgradeApplianceFirmware$ThreadStartUpgrade owner;

  JDialogUpgradeApplianceFirmware$ThreadStartUpgrade$HideWaitDialogRunnable(JDialogUpgradeApplianceFirmware$ThreadStartUpgrade owner) {
    this.owner = owner;
  }
  
  public void run()
  {
    this.owner.dialog.waitDialog.reEnableParent();
    this.owner.dialog.waitDialog.setVisible(false);
    this.owner.dialog.enableDialog(true);
  }
}
