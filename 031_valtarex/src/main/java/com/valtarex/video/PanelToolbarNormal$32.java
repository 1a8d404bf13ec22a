/*
 * Turns on single-cursor mode in the appliance window, reached through the owning toolbar panel,
 * each time the action fires; the event itself is ignored.
 */
package com.valtarex.video;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class PanelToolbarNormal$32
  implements ActionListener
{
  
  PanelToolbarNormal$32(PanelToolbarNormal paramPanelToolbarNormal1) { this.panel = paramPanelToolbarNormal1; }

  public void actionPerformed(ActionEvent paramActionEvent)
  {
    this.panel.y.getApplianceWindow().activateSingleCursorMode(true);
  }
  
  private final PanelToolbarNormal panel;
}
