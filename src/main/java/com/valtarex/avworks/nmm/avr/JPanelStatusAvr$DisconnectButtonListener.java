/*
 * Forwards the Disconnect button's action events to the owning status panel's handler, which
 * decides whether a disconnect actually starts.
 */
package com.valtarex.avworks.nmm.avr;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class JPanelStatusAvr$DisconnectButtonListener
  implements ActionListener
{
  final JPanelStatusAvr owner;

  JPanelStatusAvr$DisconnectButtonListener(JPanelStatusAvr panel)
  {
    this.owner = panel;
  }

  public void actionPerformed(ActionEvent event) {
    this.owner.disconnectButton_actionPerformed(event);
  }
}
