/*
 * Marks the network settings panel as modified on any item state change, selection and deselection
 * alike.
 */
package com.valtarex.avworks.nmm.avr;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

class JPanelNetworkSettings$LanSpeedItemListener
  implements ItemListener
{
  final JPanelNetworkSettings panel;
  
  JPanelNetworkSettings$LanSpeedItemListener(JPanelNetworkSettings settings)
  {
    panel = settings;
  }
  
  public void itemStateChanged(ItemEvent event)
  {
    panel.setIsModified(true);
  }
}
