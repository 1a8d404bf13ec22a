package com.valtarex.avworks.nmm.avr;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class JPanelSnmpSettings$10 implements ActionListener {
   final JPanelSnmpSettings settingsPanel;

   JPanelSnmpSettings$10(JPanelSnmpSettings settings) {
      settingsPanel = settings;
   }

   @Override
   public void actionPerformed(ActionEvent ae) {
      JPanelSnmpSettings._access$800(settingsPanel, settingsPanel.firstList, JPanelSnmpSettings._access$400(settingsPanel));
   }

}
