/*
 * Forwards the Close button's clicks to the firmware upgrade dialog's
 * m_jbCloseButton_actionPerformed, passing the event through unchanged and keeping a fixed dialog
 * reference.
 */
package com.valtarex.avworks.nmm.avr;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class JDialogUpgradeApplianceFirmware$CloseButtonListener
  implements ActionListener
{
  final JDialogUpgradeApplianceFirmware dialog;

  JDialogUpgradeApplianceFirmware$CloseButtonListener(JDialogUpgradeApplianceFirmware dialog)
  {
    this.dialog = dialog;
  }
  
  public void actionPerformed(ActionEvent event) {
    this.dialog.m_jbCloseButton_actionPerformed(event);
  }
}
