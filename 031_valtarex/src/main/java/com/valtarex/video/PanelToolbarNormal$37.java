/*
 * Logs an informational trace entry, then builds a message dialog with the virtual-media
 * full-screen text and the device ID. The dialog is made non-modal and hidden, then disposed
 * without being shown.
 */
package com.valtarex.video;

import com.valtarex.lib.debug.Trace;

class PanelToolbarNormal$37
  implements Runnable
{
  PanelToolbarNormal$37(PanelToolbarNormal paramPanelToolbarNormal1) { this.panel = paramPanelToolbarNormal1; }

  public void run()
  {
    Trace.logInfo("VideoViewerTrace", "Display message of Virtual Media");
    JDialogMessage localJDialogMessage = new JDialogMessage(null, PanelToolbarNormal.Q.getString("PanelToolbarNormal_VIRTUAL_MEDIA_FULL_SCREEN"), this.panel.y.getDeviceID(), false, "");
    localJDialogMessage.setModal(false);
    localJDialogMessage.setVisible(false);
    localJDialogMessage.dispose();
  }
  private final PanelToolbarNormal panel;
}
