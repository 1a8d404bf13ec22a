/*
 * Forwards the TFTP radio button's change events to the upgrade dialog's handler. ChangeListener
 * fires on any model change, such as rollover or press, not only on selection.
 */
package com.valtarex.avworks.nmm.avr;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class JDialogUpgradeApplianceFirmware$TftpRadioChangeListener
  implements ChangeListener
{
  final JDialogUpgradeApplianceFirmware dialog;

  JDialogUpgradeApplianceFirmware$TftpRadioChangeListener(JDialogUpgradeApplianceFirmware dialog)
  {
    this.dialog = dialog;
  }
  
  public void stateChanged(ChangeEvent event) {
    this.dialog.m_jRadioTftp_stateChanged(event);
  }
}
