/*
 * Enables the first list's edit and remove buttons only while an address is selected, by
 * rechecking the selection on every change.
 */
package com.valtarex.avworks.nmm.avr;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

class JPanelSnmpSettings$ManagerListSelectionListener implements ListSelectionListener {
   final JPanelSnmpSettings settingsPanel;

   JPanelSnmpSettings$ManagerListSelectionListener(JPanelSnmpSettings settings) {
      settingsPanel = settings;
   }

   @Override
   public void valueChanged(ListSelectionEvent e) {
      settingsPanel.updateButtons(settingsPanel.managerList, settingsPanel.managerEditButton, settingsPanel.managerRemoveButton);
   }

}
