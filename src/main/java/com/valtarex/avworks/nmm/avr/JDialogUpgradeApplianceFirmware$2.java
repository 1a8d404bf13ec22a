package com.valtarex.avworks.nmm.avr;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class JDialogUpgradeApplianceFirmware$2
  implements ChangeListener
{
  final JDialogUpgradeApplianceFirmware dialog;

  JDialogUpgradeApplianceFirmware$2(JDialogUpgradeApplianceFirmware dialog)
  {
    this.dialog = dialog;
  }
  
  public void stateChanged(ChangeEvent event) {
    this.dialog.m_jRadioTftp_stateChanged(event);
  }
}
