/*
 * Copies appliance property changes into the network page while the controller's mode is 0. An
 * event whose name matches the second decoded constant has its new value written into the IP
 * address field. An event matching the first constant moves the page status to 101. While the
 * status is 101, events are ignored.
 */
package com.valtarex.avworks.nmm.avr;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

class JPanelNetworkSettings$AppliancePropertyListener
  implements PropertyChangeListener
{
  final JPanelNetworkSettings panel;
  

  JPanelNetworkSettings$AppliancePropertyListener(JPanelNetworkSettings settings)
  {
    panel = settings;
  }
  
  public void propertyChange(PropertyChangeEvent event)
  {
    // Both values are read fresh on every event, so a later change of mode or status takes effect
    // at the next event.
    int mode = AmpControllerAvr.mode;
    int status = JPanelNetworkSettings.getCurrentStatus(panel);
    
    if (mode == 0) {
      // Status 101 is the value this listener sets below. Once it is reached, the address field is
      // left alone until the status is changed again.
      if (status == 101) return;
      if (event.getPropertyName().equalsIgnoreCase(messages[1]))
        panel.ipAddressField.setText(event.getNewValue().toString());
      // Within one event, the address is copied before the status changes.
      if (event.getPropertyName().equalsIgnoreCase(messages[0]))
        JPanelNetworkSettings.setNextStatus(panel, 101);
    }
  }
  
  // Strings are stored XOR-masked with a repeating five-value key.
  private static String decode(String encoded)
  {
    char[] chars = encoded.toCharArray();
    for (int i = 0; i < chars.length; i++)
    {
      int key;
      switch (i % 5)
      {
        case 0: key = 20; break;
        case 1: key = 22; break;
        case 2: key = 37; break;
        case 3: key = 62; break;
        default: key = 39; break;
      }
      chars[i] = (char) (chars[i] ^ key);
    }
    return new String(chars).intern();
  }
  
  private static final String[] messages = {
    decode(""),
    decode("")
  };
}
