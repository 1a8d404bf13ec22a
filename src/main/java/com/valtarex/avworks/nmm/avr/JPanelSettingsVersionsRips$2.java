package com.valtarex.avworks.nmm.avr;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class JPanelSettingsVersionsRips$2 implements ActionListener {
   final JPanelSettingsVersionsRips panel;

   JPanelSettingsVersionsRips$2(JPanelSettingsVersionsRips panel) {
      this.panel = panel;
   }

   public void actionPerformed(ActionEvent event) {
      this.panel.refresh();
   }
}
