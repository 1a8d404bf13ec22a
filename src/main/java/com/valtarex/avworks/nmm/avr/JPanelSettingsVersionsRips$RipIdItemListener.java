/*
 * Handles a change in the rip id combo box. It resets the panel's status text, upgrade button and
 * controls, then shows or hides the rip type area for the newly selected rip. It keeps no state of
 * its own and works only through the panel's fields and methods.
 */
package com.valtarex.avworks.nmm.avr;

import com.valtarex.lib.gui.renderers.NameValue;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

class JPanelSettingsVersionsRips$RipIdItemListener implements ItemListener {
   final JPanelSettingsVersionsRips panel;

   JPanelSettingsVersionsRips$RipIdItemListener(JPanelSettingsVersionsRips panel) {
      this.panel = panel;
   }

   public void itemStateChanged(ItemEvent event) {
      int mode = AmpControllerAvr.mode;
      boolean ignoreEvent = this.panel.ignoreEvent;
      // In mode 0, a set ignoreEvent flag swallows exactly one event and is then cleared, so the
      // next event is handled. Only events that are handled update selectedIndex.
      if (mode == 0) {
         if (ignoreEvent) {
            this.panel.ignoreEvent = false;
            if (mode == 0) {
               return;
            }
         }

         this.panel.selectedIndex = this.panel.ripIdCombo.getSelectedIndex();
      }

      this.panel.setStatusText("", "");
      this.panel.upgradeButton.setEnabled(true);
      this.panel.enableControls(false, false);
      JPanelSettingsVersionsRips$Rip rip = this.panel.getSelectedRip();
      selected: {
         if (mode == 0) {
            // When no rip is selected, the type area is hidden. When a rip is selected but the
            // panel has no rip types, the method returns and leaves the area's visibility as it
            // was.
            if (rip != null) {
               break selected;
            }

            this.panel.ripTypePanel.setVisible(false);
         }

         if (mode == 0) {
            return;
         }
      }

      JPanelSettingsVersionsRips target = this.panel;
      if (mode == 0) {
         if (!target.hasRipTypes()) {
            return;
         }

         target = this.panel;
      }

      target.ripTypePanel.setVisible(true);
      this.panel.showRipType(rip.getType());
   }
}
