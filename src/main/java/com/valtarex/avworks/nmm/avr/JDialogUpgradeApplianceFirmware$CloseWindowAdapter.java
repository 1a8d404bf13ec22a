/*
 * Routes the window's close request to the firmware upgrade dialog's checkCloseWindow;
 * windowClosing is the only window event this adapter handles.
 */
package com.valtarex.avworks.nmm.avr;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class JDialogUpgradeApplianceFirmware$CloseWindowAdapter
  extends WindowAdapter
{
  final JDialogUpgradeApplianceFirmware dialog;

  JDialogUpgradeApplianceFirmware$CloseWindowAdapter(JDialogUpgradeApplianceFirmware dialog)
  {
    this.dialog = dialog;
  }
  
  public void windowClosing(WindowEvent event) {
    this.dialog.checkCloseWindow();
  }
}
