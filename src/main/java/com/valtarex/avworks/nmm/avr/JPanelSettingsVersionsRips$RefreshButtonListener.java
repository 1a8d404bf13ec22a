/*
 * Reloads the versions panel through refresh each time the button fires; it keeps no state of its
 * own.
 */
package com.valtarex.avworks.nmm.avr;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class JPanelSettingsVersionsRips$RefreshButtonListener implements ActionListener {
   final JPanelSettingsVersionsRips panel;

   JPanelSettingsVersionsRips$RefreshButtonListener(JPanelSettingsVersionsRips panel) {
      this.panel = panel;
   }

   public void actionPerformed(ActionEvent event) {
      this.panel.refresh();
   }
}
