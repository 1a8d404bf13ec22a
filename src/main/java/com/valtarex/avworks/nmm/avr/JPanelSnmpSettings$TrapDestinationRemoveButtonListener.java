/*
 * Handles the trap destination remove button: removeEntry deletes the selected address from its
 * model, and with no selection nothing is removed.
 */
package com.valtarex.avworks.nmm.avr;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class JPanelSnmpSettings$TrapDestinationRemoveButtonListener implements ActionListener {
   final JPanelSnmpSettings settingsPanel;

   JPanelSnmpSettings$TrapDestinationRemoveButtonListener(JPanelSnmpSettings settings) {
      settingsPanel = settings;
   }

   @Override
   public void actionPerformed(ActionEvent ae) {
      settingsPanel.removeEntry(settingsPanel.trapDestinationList, settingsPanel.trapDestinationModel);
   }

}
