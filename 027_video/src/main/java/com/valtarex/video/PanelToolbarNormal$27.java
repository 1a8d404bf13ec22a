/*
 * Opens the manual video adjust dialog, deactivating the viewer's video queue sleep time before
 * the dialog call and reactivating it afterwards.
 */
package com.valtarex.video;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * 
 * <b>class PanelToolbarNormal videoadjust manual adjust </b><br>
 * 
 */

class PanelToolbarNormal$27 implements ActionListener
{
  private final PanelToolbarNormal panel;
    
  PanelToolbarNormal$27(PanelToolbarNormal panel)
  {
    this.panel = panel;
  }

  public void actionPerformed(ActionEvent e)
  {
    panel.viewer.setVideoQueueSleepTimeDeactivated();
    // A negative index means no video adjust button to disable; the button is not re-enabled here.
    if (panel.videoAdjustButtonIndex >= 0)
    {
      panel.toolbarButtons[panel.videoAdjustButtonIndex].setEnabled(false);
    }
    panel.session.displayManualVideoAdjustDlg();
    panel.viewer.setVideoQueueSleepTimeActivated();
  }
}
