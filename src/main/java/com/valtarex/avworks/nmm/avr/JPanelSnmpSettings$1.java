/*
 * Copies a property change's new value into the settings panel's system name field when the update
 * is allowed. With AmpControllerAvr.controlFlag at zero, a panel status of 101 or unsaved edits
 * block it, and the event name must match PROPERTY_NAME; with any other flag, a nonzero panel
 * status alone lets it through.
 */
package com.valtarex.avworks.nmm.avr;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

class JPanelSnmpSettings$1 implements PropertyChangeListener {
   final JPanelSnmpSettings settingsPanel;
   private static final String PROPERTY_NAME;

   static {
      // Each char is XORed with a key that cycles by index mod 5, then the result is interned.
      char[] chars = "".toCharArray();
      for (int i = 0; i < chars.length; i++) {
         int key;
         switch (i % 5) {
            case 0:
               key = 127;
               break;
            case 1:
               key = 36;
               break;
            case 2:
               key = 20;
               break;
            case 3:
               key = 14;
               break;
            default:
               key = 103;
               break;
         }
         chars[i] = (char) (chars[i] ^ key);
      }
      PROPERTY_NAME = new String(chars).intern();
   }

   JPanelSnmpSettings$1(JPanelSnmpSettings settings) {
      settingsPanel = settings;
   }

   @Override
   public void propertyChange(PropertyChangeEvent pc) {
      int flag = AmpControllerAvr.controlFlag;
      int updateComp = JPanelSnmpSettings.getCurrentStatus(settingsPanel);
      if (flag == 0) {
         if (updateComp == 101) {
            return;
         }
         updateComp = settingsPanel.isModified() ? 1 : 0;
      }

      if (flag == 0) {
         if (updateComp != 0) {
            return;
         }
         // This case-insensitive name check is reached only when the panel is unmodified.
         updateComp = pc.getPropertyName().equalsIgnoreCase(PROPERTY_NAME) ? 1 : 0;
      }

      if (updateComp != 0) {
         settingsPanel.systemNameField.setText(pc.getNewValue().toString());
      }

   }

}
