/*
 * Forwards the Browse button's clicks to the firmware upgrade dialog's
 * m_jbfAsmpFileBrowse_actionPerformed, passing the event through unchanged and keeping a fixed
 * dialog reference.
 */
package com.valtarex.avworks.nmm.avr;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class JDialogUpgradeApplianceFirmware$BrowseButtonListener
  implements ActionListener
{
  final JDialogUpgradeApplianceFirmware dialog;

  JDialogUpgradeApplianceFirmware$BrowseButtonListener(JDialogUpgradeApplianceFirmware dialog)
  {
    this.dialog = dialog;
  }
  
  public void actionPerformed(ActionEvent event) {
    this.dialog.m_jbfAsmpFileBrowse_actionPerformed(event);
  }
}
