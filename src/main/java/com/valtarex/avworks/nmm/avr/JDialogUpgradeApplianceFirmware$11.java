package com.valtarex.avworks.nmm.avr;

import javax.swing.JFileChooser;
import javax.swing.SwingUtilities;

class JDialogUpgradeApplianceFirmware$11
  extends Thread
{
  final JDialogUpgradeApplianceFirmware dialog;

  JDialogUpgradeApplianceFirmware$11(JDialogUpgradeApplianceFirmware dialog, String name)
  {
    super(name);
    this.dialog = dialog;
  }
  
  public void run() {
    try {
      SwingUtilities.invokeLater(new JDialogUpgradeApplianceFirmware$11$1(this));
      this.dialog.fileChooser = new JFileChooser(this.dialog.currentDirectory);
    } finally {
      SwingUtilities.invokeLater(new JDialogUpgradeApplianceFirmware$11$2(this));
    }
  }
}
