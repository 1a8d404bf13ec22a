/*
 * Marks the SNMP page modified whenever text is inserted into or removed from any of its six text
 * fields.
 */
package com.valtarex.avworks.nmm.avr;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

class JPanelSnmpSettings$FieldDocumentListener implements DocumentListener {
   final JPanelSnmpSettings settingsPanel;

   JPanelSnmpSettings$FieldDocumentListener(JPanelSnmpSettings settings) {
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

   /**
    * Attribute changes leave the text unchanged, so they do not set the modified flag.
    */
   @Override
   public void changedUpdate(DocumentEvent e) {
   }

}
