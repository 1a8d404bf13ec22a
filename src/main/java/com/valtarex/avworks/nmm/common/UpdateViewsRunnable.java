/*
 * Runs a panel controller's updateViewsImpl and logs any Throwable rather than letting it escape.
 * It always clears the controller's inUpdate flag, so later updateViews calls are not skipped.
 */
package com.valtarex.avworks.nmm.common;

import com.valtarex.lib.debug.Trace;

class UpdateViewsRunnable implements Runnable
{
  private final PanelController panelController;
  
  UpdateViewsRunnable(PanelController panelController)
  {
    this.panelController = panelController;
  }

  public void run()
  {
    try
    {
      panelController.updateViewsImpl();
    }
    catch (Throwable t)
    {
      Trace.logError("PanelController", "Error while updating GUI.", t);
    }
    finally
    {
      panelController.setInUpdate(false);
    }
  }
}
