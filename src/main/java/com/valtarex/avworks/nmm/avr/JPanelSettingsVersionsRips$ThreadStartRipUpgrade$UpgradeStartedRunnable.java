/*
 * Updates the versions panel once an upgrade of one rip has started. It shows a status message,
 * disables the upgrade button, clears the busy state and flags the rip as having had an upgrade
 * under way.
 */
package com.valtarex.avworks.nmm.avr;

import com.valtarex.avworks.nmm.common.JPanelAmpPanel;

class JPanelSettingsVersionsRips$ThreadStartRipUpgrade$UpgradeStartedRunnable implements Runnable {
   final JPanelSettingsVersionsRips$Rip rip;
   final JPanelSettingsVersionsRips$ThreadStartRipUpgrade owner;
   /**
    * Resource key for the status message, set once in the static block.
    */
   private static final String strings;

   static {
      char[] chars = "".toCharArray();
      int length = chars.length;

      // XOR-decode the string with a five-value rotating key
      for(int index = 0; length > index; ++index) {
         char value = chars[index];
         short key;
         // The key cycles through five values by position.
         switch(index % 5) {
         case 0:
            key = 9;
            break;
         case 1:
            key = 117;
            break;
         case 2:
            key = 70;
            break;
         case 3:
            key = 104;
            break;
         default:
            key = 65;
         }

         chars[index] = (char)(value ^ key);
      }

      strings = (new String(chars)).intern();
   }

   JPanelSettingsVersionsRips$ThreadStartRipUpgrade$UpgradeStartedRunnable(JPanelSettingsVersionsRips$ThreadStartRipUpgrade owner, JPanelSettingsVersionsRips$Rip rip) {
      this.owner = owner;
      this.rip = rip;
   }

   public void run() {
      // The key is looked up in the panel's resources and filled with the panel's shared
      // messageArgs.
      String message = JPanelAmpPanel.getResourceString(JPanelSettingsVersionsRips.resources, strings, JPanelSettingsVersionsRips.messageArgs);
      this.owner.panel.setStatusText(message, "");
      this.owner.panel.upgradeButton.setEnabled(false);
      this.owner.panel.setBusy(false);
      this.rip.setUpgradeWasInProgress(true);
   }
}
