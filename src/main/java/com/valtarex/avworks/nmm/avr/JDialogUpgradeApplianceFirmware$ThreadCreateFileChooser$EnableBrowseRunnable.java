/*
 * Queued from ThreadCreateFileChooser's finally block, so it runs on the event thread whether or
 * not building the chooser succeeded. It re-enables the browse button and restores the default
 * cursor.
 */
package com.valtarex.avworks.nmm.avr;

import java.awt.Cursor;

class JDialogUpgradeApplianceFirmware$ThreadCreateFileChooser$EnableBrowseRunnable
  implements Runnable
{
  final JDialogUpgradeApplianceFirmware$ThreadCreateFileChooser owner;

  JDialogUpgradeApplianceFirmware$ThreadCreateFileChooser$EnableBrowseRunnable(JDialogUpgradeApplianceFirmware$ThreadCreateFileChooser owner) {
    this.owner = owner;
  }
  
  public void run()
  {
    this.owner.dialog.browseButton.setEnabled(true);
    this.owner.dialog.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
  }
}
