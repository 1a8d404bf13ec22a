/*
 * Sends the session's automatic video adjust command when the video adjust button fires, the same
 * call the auto adjust listener makes.
 */
package com.valtarex.video;

import com.valtarex.lib.debug.Trace;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;

/**
 * 
 * <b>class PanelToolbarNormal videoAdjustButton listener</b><br>
 * 
 */

class PanelToolbarNormal$37 implements ActionListener
{
  private final PanelToolbarNormal panel;
    
  PanelToolbarNormal$37(PanelToolbarNormal panel)
  {
    this.panel = panel;
  }

  public void actionPerformed(ActionEvent e)
  {
    try
    {
      panel.session.cmdAutoAdjustVideo();
    }
    catch (IOException ioExp)
    {
      // An IOException from the command is only logged under the video viewer trace and not
      // rethrown.
      Trace.logError("VideoViewerTrace", "Automatic video adjust error", ioExp);
    }
  }
}
