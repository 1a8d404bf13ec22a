package com.valtarex.avworks.nmm.avr;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

class JPanelSnmpSettings$4 implements ListSelectionListener {
   final JPanelSnmpSettings settingsPanel;

   JPanelSnmpSettings$4(JPanelSnmpSettings settings) {
      settingsPanel = settings;
   }

   @Override
   public void valueChanged(ListSelectionEvent e) {
      JPanelSnmpSettings._access$300(settingsPanel, settingsPanel.firstList, settingsPanel.firstEditButton, settingsPanel.firstRemoveButton);
   }

}
