/*
 * Event-thread handler for an IOException in ThreadStartUpgrade, such as the local firmware file
 * failing to open or read. It re-enables the main window, hides the wait dialog, re-enables the
 * controls and shows the exception's message.
 */
package com.valtarex.avworks.nmm.avr;

import com.valtarex.lib.gui.dialogs.Message;

class JDialogUpgradeApplianceFirmware$ThreadStartUpgrade$IoFailureRunnable
  implements Runnable
{
  final String message;
  final JDialogUpgradeApplianceFirmware$ThreadStartUpgrade owner;

  JDialogUpgradeApplianceFirmware$ThreadStartUpgrade$IoFailureRunnable(JDialogUpgradeApplianceFirmware$ThreadStartUpgrade owner, String message) {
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
