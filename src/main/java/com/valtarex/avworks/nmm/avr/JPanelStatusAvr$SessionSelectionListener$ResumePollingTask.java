/*
 * A timer task that ends the pause on polling that a session selection sets up. In mode 0, it
 * first disables the disconnect button if that button is in the selected state. It then resumes
 * the panel's poll thread.
 */
package com.valtarex.avworks.nmm.avr;

import java.util.TimerTask;

class JPanelStatusAvr$SessionSelectionListener$ResumePollingTask extends TimerTask
{
  final JPanelStatusAvr$SessionSelectionListener owner;

  JPanelStatusAvr$SessionSelectionListener$ResumePollingTask(JPanelStatusAvr$SessionSelectionListener listener)
  {
    this.owner = listener;
  }

  public void run()
  {
    JPanelStatusAvr panel = this.owner.owner;
    if (AmpControllerAvr.mode == 0) {
      if (this.owner.owner.disconnectButton.isSelected()) {
        this.owner.owner.disconnectButton.setEnabled(false);
      }
      panel = this.owner.owner;
    }
    panel.pollThread.resumeThread();
  }
}
