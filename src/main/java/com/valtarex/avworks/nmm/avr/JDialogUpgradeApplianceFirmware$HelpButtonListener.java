/*
 * Forwards the Help button's clicks to the firmware upgrade dialog's
 * m_jbHelpButton_actionPerformed, passing the event through unchanged and keeping a fixed dialog
 * reference.
 */
package com.valtarex.avworks.nmm.avr;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class JDialogUpgradeApplianceFirmware$HelpButtonListener
  implements ActionListener
{
  final JDialogUpgradeApplianceFirmware dialog;

  JDialogUpgradeApplianceFirmware$HelpButtonListener(JDialogUpgradeApplianceFirmware dialog)
  {
    this.dialog = dialog;
  }
  
  public void actionPerformed(ActionEvent event) {
    this.dialog.m_jbHelpButton_actionPerformed(event);
  }
}
