/*
 * Tracks the mouse entering and leaving a toolbar button. Entering stamps the time, marks the
 * mouse as inside, and shows the toolbar if a show is pending. Leaving stamps the time, marks the
 * mouse as outside, and asks the toolbar to hide.
 */
package com.valtarex.video;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class ToolbarButtonMouseAdapter extends MouseAdapter
{
   ToolbarButtonMouseAdapter(PanelToolbar.ToolbarButton toolbarButton,
      PanelToolbar panelTool)
   {
      super();
      this.button = toolbarButton;
      this.toolbar = panelTool;
   }

   // Fetch time for hide and seek
   @Override
   public void mouseEntered(MouseEvent e)
   {
      PanelToolbar.setLastMouseTime(button.toolbar, System.currentTimeMillis());
      PanelToolbar.setMouseInside(button.toolbar, true);
      // The toolbar is shown only when a show is already pending. Simply entering the button does
      // not open it.
      if (PanelToolbar.isShowPending(button.toolbar))
         PanelToolbar.showToolbar(button.toolbar);
   }

   // Fetch time for hide and seek
   @Override
   public void mouseExited(MouseEvent e)
   {
      PanelToolbar.setLastMouseTime(button.toolbar, System.currentTimeMillis());
      PanelToolbar.setMouseInside(button.toolbar, false);
      button.toolbar.hideToolbar();
   }

   final PanelToolbar toolbar;
   final PanelToolbar.ToolbarButton button;
}
