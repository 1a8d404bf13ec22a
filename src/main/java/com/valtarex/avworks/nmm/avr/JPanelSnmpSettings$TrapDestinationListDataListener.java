/*
 * Keeps the trap destination edit and remove buttons in step when entries are added or removed,
 * since removing the selected destination can leave nothing selected.
 */
package com.valtarex.avworks.nmm.avr;

import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;

class JPanelSnmpSettings$TrapDestinationListDataListener implements ListDataListener {
   final JPanelSnmpSettings settingsPanel;

   JPanelSnmpSettings$TrapDestinationListDataListener(JPanelSnmpSettings settings) {
      settingsPanel = settings;
   }

   /**
    * Replacing an entry in place keeps the selection, so the buttons need no update.
    */
   @Override
   public void contentsChanged(ListDataEvent e) {
   }

   @Override
   public void intervalAdded(ListDataEvent e) {
      settingsPanel.updateButtons(settingsPanel.trapDestinationList, settingsPanel.trapDestinationEditButton, settingsPanel.trapDestinationRemoveButton);
   }

   @Override
   public void intervalRemoved(ListDataEvent e) {
      settingsPanel.updateButtons(settingsPanel.trapDestinationList, settingsPanel.trapDestinationEditButton, settingsPanel.trapDestinationRemoveButton);
   }

}
