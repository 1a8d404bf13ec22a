package com.valtarex.video;

import com.valtarex.lib.debug.Trace;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * 
 * <b>class PanelToolbarNormal toobarButton autoScale listener </b><br>
 * 
 */

class PanelToolbarNormal$10 implements ActionListener
{
  private final PanelToolbarNormal panel;
    
  PanelToolbarNormal$10(PanelToolbarNormal panel)
  {
    this.panel = panel;
  }

  public void actionPerformed(ActionEvent e)
  {
    int viewX = 640;
    int viewY = 480;
    int decimationFactor = 1;

    try
    {
      // Always set the Scale to Auto Scale
      ApplianceSessionInfo settings = panel.session.getPersistentData();
      // Auto scale and full scale are set as a pair, one on and one off.
      settings.setAutoScale(true);
      settings.setFullScale(false);

      viewX = settings.getPanedWidth();
      viewY = settings.getPanedHeight();
      decimationFactor = settings.getDecimationFactor();

      // Writing the settings back and notifying the window applies the change. Any failure is
      // only logged.
      panel.session.setPersistentData(settings);
      panel.session.getApplianceWindow().notifyAutoScaleOccured();
    }
    catch (Exception excp)
    {
      Trace.logError("VideoViewerTrace", "auto scale error", excp);
    }
  }
}
