/*
 * Keeps the edit and remove buttons of the first list in step when entries are added or removed,
 * since removing the selected entry can leave no selection.
 */
package com.valtarex.avworks.nmm.avr;

import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;

class JPanelSnmpSettings$ManagerListDataListener implements ListDataListener {
   final JPanelSnmpSettings settingsPanel;

   JPanelSnmpSettings$ManagerListDataListener(JPanelSnmpSettings settings) {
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
      settingsPanel.updateButtons(settingsPanel.managerList, settingsPanel.managerEditButton, settingsPanel.managerRemoveButton);
   }

   @Override
   public void intervalRemoved(ListDataEvent e) {
      settingsPanel.updateButtons(settingsPanel.managerList, settingsPanel.managerEditButton, settingsPanel.managerRemoveButton);
   }

}
