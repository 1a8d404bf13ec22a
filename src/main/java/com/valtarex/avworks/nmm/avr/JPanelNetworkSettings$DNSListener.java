/*
 * Marks the network settings panel as modified whenever text is inserted into or removed from the
 * watched document; attribute-only changes leave it untouched.
 */
package com.valtarex.avworks.nmm.avr;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

class JPanelNetworkSettings$DNSListener
  implements DocumentListener
{
  private int index;
  final JPanelNetworkSettings panel;
  
  public JPanelNetworkSettings$DNSListener(JPanelNetworkSettings settings, int index)
  {
    panel = settings;
    this.index = index;
  }
  
  public void insertUpdate(DocumentEvent event) {
    panel.setIsModified(true);
  }
  
  public void removeUpdate(DocumentEvent event) {
    panel.setIsModified(true);
  }
  
  public void changedUpdate(DocumentEvent event) {}
}
