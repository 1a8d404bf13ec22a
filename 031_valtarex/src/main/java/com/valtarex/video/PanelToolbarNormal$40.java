/*
 * Sends the automatic video adjustment command on each action event. An IOException is not
 * rethrown; it is logged to the video viewer trace under a fixed message.
 */
package com.valtarex.video;

import com.valtarex.lib.debug.Trace;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;

class PanelToolbarNormal$40
  implements ActionListener
{
  PanelToolbarNormal$40(PanelToolbarNormal paramPanelToolbarNormal1) { this.panel = paramPanelToolbarNormal1;
  }

  public void actionPerformed(ActionEvent paramActionEvent)
  {
    try
    {
      this.panel.y.cmdAutoAdjustVideo();
    }
    catch (IOException localIOException)
    {
      Trace.logError("VideoViewerTrace", "Automatic video adjust error", localIOException);
    }
  }
  private final PanelToolbarNormal panel;
}
