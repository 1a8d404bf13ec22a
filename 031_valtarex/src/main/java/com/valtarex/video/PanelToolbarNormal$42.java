/*
 * Saves an image of the component returned by _access$200_2 to a file through GuiUtils. Focus is
 * requested for that component first, and the panel shows a wait cursor during the capture.
 */
package com.valtarex.video;

import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class PanelToolbarNormal$42
  implements ActionListener
{
  PanelToolbarNormal$42(PanelToolbarNormal paramPanelToolbarNormal1) { this.panel = paramPanelToolbarNormal1;
  }

  public void actionPerformed(ActionEvent paramActionEvent)
  {
    PanelToolbarNormal._access$200_2(this.panel).requestDefaultFocus();
    this.panel.setCursor(Cursor.getPredefinedCursor(3));
    new GuiUtils().captureToFile(PanelToolbarNormal._access$200_2(this.panel));
    // The default cursor comes back only if captureToFile returns normally.
    this.panel.setCursor(Cursor.getPredefinedCursor(0));
  }
  private final PanelToolbarNormal panel;
}
