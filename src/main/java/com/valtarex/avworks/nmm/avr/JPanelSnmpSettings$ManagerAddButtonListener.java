/*
 * Handles the add button of the first address list. It asks the panel for a new address through
 * addEntry and caps that list at four entries while AmpControllerAvr.controlFlag is zero. Its two
 * strings are built once, in a static block, when the class loads; STRINGS[0] is passed as the
 * dialog label and STRINGS[1] is a resource key for the message.
 */
package com.valtarex.avworks.nmm.avr;

import com.valtarex.lib.gui.dialogs.Message;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class JPanelSnmpSettings$ManagerAddButtonListener implements ActionListener {
   final JPanelSnmpSettings settingsPanel;
   private static final String[] STRINGS;

   static {
      String[] encoded = {"", ""};
      String[] strings = new String[encoded.length];
      for (int n = 0; n < encoded.length; n++) {
         char[] chars = encoded[n].toCharArray();
         for (int i = 0; i < chars.length; i++) {
            int key;
            // Each character is XORed with a key picked by its position modulo 5, so positions 0,
            // 5 and 10 share the first key.
            switch (i % 5) {
               case 0:
                  key = 101;
                  break;
               case 1:
                  key = 56;
                  break;
               case 2:
                  key = 16;
                  break;
               case 3:
                  key = 54;
                  break;
               default:
                  key = 95;
                  break;
            }
            chars[i] = (char) (chars[i] ^ key);
         }
         strings[n] = new String(chars).intern();
      }
      STRINGS = strings;
   }

   JPanelSnmpSettings$ManagerAddButtonListener(JPanelSnmpSettings settings) {
      settingsPanel = settings;
   }

   @Override
   public void actionPerformed(ActionEvent ae) {
      int flag = AmpControllerAvr.controlFlag;
      // applyValues writes only four slots per list, so with the flag at zero a fifth add shows
      // the message and stops.
      if (flag == 0 && settingsPanel.managerModel.size() >= 4) {
         Message.show(settingsPanel, JPanelSnmpSettings.bundle.getString(STRINGS[1]));
         return;
      }

      settingsPanel.addEntry(JPanelSnmpSettings.managerTitle, STRINGS[0], settingsPanel.managerModel);
      // With a nonzero flag the size is not checked, and the message follows the add dialog
      // whether or not an address was added.
      if (flag != 0) {
         Message.show(settingsPanel, JPanelSnmpSettings.bundle.getString(STRINGS[1]));
      }
   }

}
