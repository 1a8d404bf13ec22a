/*
 * Background thread that builds the dialog's JFileChooser away from the event thread, starting in
 * the dialog's current directory. It queues DisableBrowseRunnable before construction and
 * EnableBrowseRunnable in finally. Both go through invokeLater in that order, so the button is
 * disabled first and comes back even if the constructor throws.
 */
package com.valtarex.avworks.nmm.avr;

import javax.swing.JFileChooser;
import javax.swing.SwingUtilities;

class JDialogUpgradeApplianceFirmware$ThreadCreateFileChooser
  extends Thread
{
  final JDialogUpgradeApplianceFirmware dialog;

  JDialogUpgradeApplianceFirmware$ThreadCreateFileChooser(JDialogUpgradeApplianceFirmware dialog, String name)
  {
    super(name);
    this.dialog = dialog;
  }
  
  public void run() {
    try {
      SwingUtilities.invokeLater(new JDialogUpgradeApplianceFirmware$ThreadCreateFileChooser$DisableBrowseRunnable(this));
      this.dialog.fileChooser = new JFileChooser(this.dialog.currentDirectory);
    } finally {
      SwingUtilities.invokeLater(new JDialogUpgradeApplianceFirmware$ThreadCreateFileChooser$EnableBrowseRunnable(this));
    }
  }
}
