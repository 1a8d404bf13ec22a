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
      boolean ignoreEvent = JPanelSettingsVersionsRips._access$1000(this.panel);
      if (mode == 0) {
         if (ignoreEvent) {
            JPanelSettingsVersionsRips._access$1002(this.panel, false);
            if (mode == 0) {
               return;
            }
         }

         JPanelSettingsVersionsRips._access$1102(this.panel, this.panel.ripIdCombo.getSelectedIndex());
      }

      JPanelSettingsVersionsRips._access$1700(this.panel, "", "");
      this.panel.upgradeButton.setEnabled(true);
      JPanelSettingsVersionsRips._access$500(this.panel, false, false);
      JPanelSettingsVersionsRips$Rip rip = JPanelSettingsVersionsRips._access$700(this.panel);
      selected: {
         if (mode == 0) {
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
         if (!JPanelSettingsVersionsRips._access$2600(target)) {
            return;
         }

         target = this.panel;
      }

      target.ripTypePanel.setVisible(true);
      NameValue type = rip.getType();
      JPanelSettingsVersionsRips._access$2700(this.panel, type);
   }
}
