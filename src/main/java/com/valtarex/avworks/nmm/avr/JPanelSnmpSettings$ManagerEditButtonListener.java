/*
 * Handles the edit button of the first address list. It passes the list's title, a label string,
 * the list and its model to editEntry, which changes the selected address in place. The label is
 * built once when the class loads.
 */
package com.valtarex.avworks.nmm.avr;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class JPanelSnmpSettings$ManagerEditButtonListener implements ActionListener {
   final JPanelSnmpSettings settingsPanel;
   private static final String LABEL;

   static {
      char[] chars = "".toCharArray();
      for (int i = 0; i < chars.length; i++) {
         int key;
         // Each character is XORed with one of five keys, chosen by its position modulo 5.
         switch (i % 5) {
            case 0:
               key = 37;
               break;
            case 1:
               key = 22;
               break;
            case 2:
               key = 83;
               break;
            case 3:
               key = 126;
               break;
            default:
               key = 77;
               break;
         }
         chars[i] = (char) (chars[i] ^ key);
      }
      LABEL = new String(chars).intern();
   }

   JPanelSnmpSettings$ManagerEditButtonListener(JPanelSnmpSettings settings) {
      settingsPanel = settings;
   }

   @Override
   public void actionPerformed(ActionEvent ae) {
      settingsPanel.editEntry(JPanelSnmpSettings.managerTitle, LABEL, settingsPanel.managerList, settingsPanel.managerModel);
   }

}
