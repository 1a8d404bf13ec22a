package com.valtarex.avworks.nmm.avr;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

class JPanelSnmpSettings$3 implements DocumentListener {
   final JPanelSnmpSettings settingsPanel;

   JPanelSnmpSettings$3(JPanelSnmpSettings settings) {
      settingsPanel = settings;
   }

   @Override
   public void insertUpdate(DocumentEvent e) {
      settingsPanel.setIsModified(true);
   }

   @Override
   public void removeUpdate(DocumentEvent e) {
      settingsPanel.setIsModified(true);
   }

   @Override
   public void changedUpdate(DocumentEvent e) {
   }

}
