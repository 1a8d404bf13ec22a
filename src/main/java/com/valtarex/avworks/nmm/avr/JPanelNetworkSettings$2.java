package com.valtarex.avworks.nmm.avr;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

class JPanelNetworkSettings$2
  implements DocumentListener
{
  final JPanelNetworkSettings panel;
  
  JPanelNetworkSettings$2(JPanelNetworkSettings settings)
  {
    panel = settings;
  }
  
  public void insertUpdate(DocumentEvent event)
  {
    panel.setIsModified(true);
  }
  
  public void removeUpdate(DocumentEvent event)
  {
    panel.setIsModified(true);
  }
  
  public void changedUpdate(DocumentEvent event) {}
}
