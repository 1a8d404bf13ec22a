/*
 * Forwards upgrade-button clicks to the panel's upgradeButton_actionPerformed, which checks the
 * selection and the confirm box before starting the upgrade thread.
 */
package com.valtarex.avworks.nmm.avr;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class JPanelSettingsVersionsRips$UpgradeButtonListener implements ActionListener {
   final JPanelSettingsVersionsRips panel;

   JPanelSettingsVersionsRips$UpgradeButtonListener(JPanelSettingsVersionsRips panel) {
      this.panel = panel;
   }

   public void actionPerformed(ActionEvent event) {
      this.panel.upgradeButton_actionPerformed(event);
   }
}
