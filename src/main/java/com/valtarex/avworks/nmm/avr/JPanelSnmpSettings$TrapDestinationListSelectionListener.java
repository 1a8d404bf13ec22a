/*
 * Enables the trap destination edit and remove buttons only while a destination is selected, by
 * rechecking the selection on every change.
 */
package com.valtarex.avworks.nmm.avr;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

class JPanelSnmpSettings$TrapDestinationListSelectionListener implements ListSelectionListener {
   final JPanelSnmpSettings settingsPanel;

   JPanelSnmpSettings$TrapDestinationListSelectionListener(JPanelSnmpSettings settings) {
      settingsPanel = settings;
   }

   @Override
   public void valueChanged(ListSelectionEvent e) {
      settingsPanel.updateButtons(settingsPanel.trapDestinationList, settingsPanel.trapDestinationEditButton, settingsPanel.trapDestinationRemoveButton);
   }

}
