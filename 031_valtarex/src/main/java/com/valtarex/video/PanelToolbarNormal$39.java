/*
 * Sends the mouse-alignment command when the action fires. An IOException from the command is
 * logged to the video viewer trace with its own message, and nothing else is done.
 */
package com.valtarex.video;

import com.valtarex.lib.debug.Trace;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;

class PanelToolbarNormal$39
  implements ActionListener
{
  PanelToolbarNormal$39(PanelToolbarNormal paramPanelToolbarNormal1) { this.panel = paramPanelToolbarNormal1;
  }

  public void actionPerformed(ActionEvent paramActionEvent)
  {
    try
    {
      this.panel.y.cmdMouseAlign();
    }
    catch (IOException localIOException)
    {
      Trace.logError("VideoViewerTrace", localIOException.getMessage(), localIOException);
    }
  }
  private final PanelToolbarNormal panel;
}
