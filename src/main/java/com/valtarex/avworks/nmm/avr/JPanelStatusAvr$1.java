package com.valtarex.avworks.nmm.avr;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class JPanelStatusAvr$1
  implements ActionListener
{
  final JPanelStatusAvr owner;

  JPanelStatusAvr$1(JPanelStatusAvr panel)
  {
    this.owner = panel;
  }

  public void actionPerformed(ActionEvent event) {
    this.owner.actionButton_actionPerformed(event);
  }
}
