package com.valtarex.video;

import com.valtarex.lib.debug.Trace;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * 
 * <b>class PanelToolbarNormal toobarButton fullScale listener, scales window to
 * fit guivideo in the container </b><br>
 * 
 */

class PanelToolbarNormal$11 implements ActionListener
{
  private final PanelToolbarNormal panel;
    
  PanelToolbarNormal$11(PanelToolbarNormal panel)
  {
    this.panel = panel;
  }

  public void actionPerformed(ActionEvent e)
  {
    // Always set the Scale to Full Scale
    ApplianceSessionInfo settings = panel.session.getPersistentData();
    if (settings.getVideoHeight() == settings.getPanedHeight() && settings.getVideoWidth() != settings.getPanedWidth())
    {
    }
    try
    {
      // Set only when the pane matched the video size while decimated. A pane refresh then follows
      // the full-scale command.
      boolean force = false;
      settings.setFullScale(true);
      settings.setAutoScale(false);
      
      // If auto scaling in effect
      if (settings.getVideoHeight() == settings.getPanedHeight() && settings.getVideoWidth() == settings.getPanedWidth() 
        && settings.getDecimationFactor() > 1)
      {
        settings.setDecimationFactor(1);
        force = true;
      }
      else if (settings.getDecimationFactor() > 1)
      {
        // Full scale always ends with a decimation factor of 1.
        settings.setDecimationFactor(1);
      }
      // Stored before cmdFullScale is issued, so the command runs against the updated settings.
      panel.session.setPersistentData(settings);
      panel.session.cmdFullScale();
      if (force)
      {
        // the decimation factor was reset, so refresh the pane
        panel.session.cmdRefreshPane();
      }
    }
    catch (Exception excp)
    {
      Trace.logError("VideoViewerTrace", "full scale error", excp);
    }
  }
}
