/*
 * Passes each action event straight to the owning toolbar panel through _access$1900 and does
 * nothing else here. The event object is not used.
 */
package com.valtarex.video;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class PanelToolbarNormal$33
  implements ActionListener
{
  
  PanelToolbarNormal$33(PanelToolbarNormal paramPanelToolbarNormal1) { this.panel = paramPanelToolbarNormal1; }

  public void actionPerformed(ActionEvent paramActionEvent)
  {
    PanelToolbarNormal._access$1900(this.panel);
  }

  
  private final PanelToolbarNormal panel;
}
