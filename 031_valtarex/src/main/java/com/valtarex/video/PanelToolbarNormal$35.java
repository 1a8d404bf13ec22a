/*
 * Shows the About dialog. The video queue's sleep time is turned off before the dialog opens and
 * turned back on after it closes.
 */
package com.valtarex.video;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class PanelToolbarNormal$35
  implements ActionListener
{
  PanelToolbarNormal$35(PanelToolbarNormal paramPanelToolbarNormal1) { this.panel = paramPanelToolbarNormal1; }

  public void actionPerformed(ActionEvent paramActionEvent)
  {
    PanelToolbarNormal._access$200_2(this.panel).setVideoQueueSleepTimeDeactivated();
    JDialogAbout localJDialogAbout = new JDialogAbout(this.panel.G, "", true, this.panel.y);
    // The dialog was built modal (true), so setVisible blocks here and the reactivation below
    // waits until the user closes it.
    localJDialogAbout.setVisible(true);
    PanelToolbarNormal._access$200_2(this.panel).setVideoQueueSleepTimeActivated();
  }
  
  private final PanelToolbarNormal panel;
}
