package com.valtarex.avworks.nmm.avr;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

class JPanelNTPSettings$1
  implements DocumentListener
{
  final JPanelNTPSettings panel;
  
  JPanelNTPSettings$1(JPanelNTPSettings settings)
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
