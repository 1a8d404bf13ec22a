/*
 * Handles the remove button of the first list: removeEntry deletes the selected address from its
 * model, and with no selection nothing is removed.
 */
package com.valtarex.avworks.nmm.avr;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class JPanelSnmpSettings$ManagerRemoveButtonListener implements ActionListener {
   final JPanelSnmpSettings settingsPanel;

   JPanelSnmpSettings$ManagerRemoveButtonListener(JPanelSnmpSettings settings) {
      settingsPanel = settings;
   }

   @Override
   public void actionPerformed(ActionEvent ae) {
      settingsPanel.removeEntry(settingsPanel.managerList, settingsPanel.managerModel);
   }

}
