package com.valtarex.avworks.nmm.avr;

import java.util.TimerTask;

class JPanelStatusAvr$2$1 extends TimerTask
{
  final JPanelStatusAvr$2 owner;

  JPanelStatusAvr$2$1(JPanelStatusAvr$2 listener)
  {
    this.owner = listener;
  }

  public void run()
  {
    JPanelStatusAvr panel = this.owner.owner;
    if (AmpControllerAvr.mode == 0) {
      if (this.owner.owner.actionButton.isSelected()) {
        this.owner.owner.actionButton.setEnabled(false);
      }
      panel = this.owner.owner;
    }
    panel.pollThread.resumeThread();
  }
}
