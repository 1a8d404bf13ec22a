/*
 * Forwards a toolbar auto adjust action to the session's automatic video adjust command.
 */
package com.valtarex.video;

import com.valtarex.lib.debug.Trace;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;

/**
 * 
 * <b>class PanelToolbarNormal videoadjust auto adjust </b><br>
 * 
 */

class PanelToolbarNormal$26 implements ActionListener
{
  private final PanelToolbarNormal panel;
    
  PanelToolbarNormal$26(PanelToolbarNormal panel)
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
      // A failed request is only logged under the video viewer trace and not rethrown to the
      // caller.
      Trace.logError("VideoViewerTrace", "Automatic video adjust error", ioExp);
    }
  }
}
