/*
 * Marks the settings panel modified on every item state change; while the control flag is zero,
 * that stops the property listeners from updating the system name.
 */
package com.valtarex.avworks.nmm.avr;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

class JPanelSnmpSettings$SnmpSettingsItemListener implements ItemListener {
   final JPanelSnmpSettings settingsPanel;

   JPanelSnmpSettings$SnmpSettingsItemListener(JPanelSnmpSettings settings) {
      settingsPanel = settings;
   }

   @Override
   public void itemStateChanged(ItemEvent e) {
      settingsPanel.setIsModified(true);
   }

}
