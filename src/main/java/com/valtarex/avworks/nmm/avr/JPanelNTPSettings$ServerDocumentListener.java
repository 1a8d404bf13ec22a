/*
 * Marks the NTP settings panel as modified whenever text is inserted into or removed from a server
 * field; attribute changes are ignored. Both server fields share one instance.
 */
package com.valtarex.avworks.nmm.avr;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

class JPanelNTPSettings$ServerDocumentListener
  implements DocumentListener
{
  final JPanelNTPSettings panel;
  
  JPanelNTPSettings$ServerDocumentListener(JPanelNTPSettings settings)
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
