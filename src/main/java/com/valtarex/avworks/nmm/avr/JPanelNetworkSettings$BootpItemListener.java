/*
 * Reacts to any item state change by having the network settings panel refresh its BOOTP controls
 * first, then flag itself as modified.
 */
package com.valtarex.avworks.nmm.avr;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

class JPanelNetworkSettings$BootpItemListener
  implements ItemListener
{
  final JPanelNetworkSettings panel;
  
  JPanelNetworkSettings$BootpItemListener(JPanelNetworkSettings settings)
  {
    panel = settings;
  }
  
  public void itemStateChanged(ItemEvent event)
  {
    JPanelNetworkSettings.updateBootpControls(panel);
    panel.setIsModified(true);
  }
}
