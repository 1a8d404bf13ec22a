/*
 * Handles the add button of the trap destination list. It asks the panel for a new address through
 * addEntry and caps the list at four entries while AmpControllerAvr.controlFlag is zero. Its two
 * strings are built once, in a static block, when the class loads; STRINGS[0] is passed as the
 * dialog label and STRINGS[1] is a resource key for the message.
 */
package com.valtarex.avworks.nmm.avr;

import com.valtarex.lib.gui.dialogs.Message;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class JPanelSnmpSettings$TrapDestinationAddButtonListener implements ActionListener {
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
                  key = 62;
                  break;
               case 1:
                  key = 86;
                  break;
               case 2:
                  key = 63;
                  break;
               case 3:
                  key = 14;
                  break;
               default:
                  key = 59;
                  break;
            }
            chars[i] = (char) (chars[i] ^ key);
         }
         strings[n] = new String(chars).intern();
      }
      STRINGS = strings;
   }

   JPanelSnmpSettings$TrapDestinationAddButtonListener(JPanelSnmpSettings settings) {
      settingsPanel = settings;
   }

   @Override
   public void actionPerformed(ActionEvent ae) {
      int flag = AmpControllerAvr.controlFlag;
      // applyValues writes only four trap destination slots, so with the flag at zero a fifth add
      // shows the message and stops.
      if (flag == 0 && settingsPanel.trapDestinationModel.size() >= 4) {
         Message.show(settingsPanel, JPanelSnmpSettings.bundle.getString(STRINGS[1]));
         return;
      }

      settingsPanel.addEntry(JPanelSnmpSettings.trapDestinationTitle, STRINGS[0], settingsPanel.trapDestinationModel);
      // With a nonzero flag the size is not checked, and the message follows the add dialog
      // whether or not an address was added.
      if (flag != 0) {
         Message.show(settingsPanel, JPanelSnmpSettings.bundle.getString(STRINGS[1]));
      }
   }

}
