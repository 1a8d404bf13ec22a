/*
 * Runs on the event thread, queued by ThreadCreateFileChooser before it builds the file chooser.
 * It greys out the dialog's browse button and shows the wait cursor, so the user cannot browse
 * while the chooser is being created.
 */
package com.valtarex.avworks.nmm.avr;

import java.awt.Cursor;

class JDialogUpgradeApplianceFirmware$ThreadCreateFileChooser$DisableBrowseRunnable
  implements Runnable
{
  final JDialogUpgradeApplianceFirmware$ThreadCreateFileChooser owner;

  JDialogUpgradeApplianceFirmware$ThreadCreateFileChooser$DisableBrowseRunnable(JDialogUpgradeApplianceFirmware$ThreadCreateFileChooser owner) {
    this.owner = owner;
  }
  
  public void run()
  {
    this.owner.dialog.browseButton.setEnabled(false);
    this.owner.dialog.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
  }
}
