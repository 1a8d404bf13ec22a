/*
 * Filters keys typed into the NTP interval field. When AmpControllerAvr.mode is 0, backspace and
 * digits mark the panel modified. Any other key is consumed, so it never reaches the field.
 */
package com.valtarex.avworks.nmm.avr;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

class JPanelNTPSettings$IntervalKeyListener
  extends KeyAdapter
{
  final JPanelNTPSettings panel;
  
  JPanelNTPSettings$IntervalKeyListener(JPanelNTPSettings settings)
  {
    panel = settings;
  }
  
  public void keyTyped(KeyEvent event)
  {
    int mode = AmpControllerAvr.mode;
    char c = event.getKeyChar();
    
    // Only backspace and digits are accepted; anything else is swallowed.
    if ((mode == 0) ? ((c == '\b') || ((c >= '0') && (c <= '9'))) : (c <= '\b'))
    {
      panel.setIsModified(true);
    }
    else
    {
      event.consume();
      
      if (mode != 0) {
        panel.setIsModified(true);
      }
    }
  }
}
