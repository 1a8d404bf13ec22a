/*
 * Marks the versions panel modified whenever the watched item changes state, for both select and
 * deselect events.
 */
package com.valtarex.avworks.nmm.avr;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

class JPanelSettingsVersionsRips$ConfirmItemListener implements ItemListener {
   final JPanelSettingsVersionsRips panel;

   JPanelSettingsVersionsRips$ConfirmItemListener(JPanelSettingsVersionsRips panel) {
      this.panel = panel;
   }

   public void itemStateChanged(ItemEvent event) {
      this.panel.setIsModified(true);
   }
}
