package com.valtarex.avworks.nmm.avr;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class JPanelStatusAvr$ActionButtonListener
  implements ActionListener
{
  final JPanelStatusAvr owner;

  JPanelStatusAvr$ActionButtonListener(JPanelStatusAvr panel)
  {
    this.owner = panel;
  }

  public void actionPerformed(ActionEvent event) {
    this.owner.actionButton_actionPerformed(event);
  }
}
