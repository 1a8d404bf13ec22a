package com.valtarex.video;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class ToolbarMouseAdapter extends MouseAdapter
{
   ToolbarMouseAdapter(PanelToolbar panelTool)
   {
      super();
      toolbar = panelTool;
   }

   // Fetch time for hide and seek
   @Override
   public void mouseClicked(MouseEvent e)
   {
      PanelToolbar.setLastMouseTime(toolbar, System.currentTimeMillis());
   }

   // Fetch time for hide and seek
   @Override
   public void mouseEntered(MouseEvent e)
   {
      PanelToolbar.setLastMouseTime(toolbar, System.currentTimeMillis());
      PanelToolbar.setMouseInside(toolbar, true);
      if (PanelToolbar.isShowPending(toolbar))
         PanelToolbar.showToolbar(toolbar);
   }

   // Fetch time for hide and seek
   @Override
   public void mouseExited(MouseEvent e)
   {
      PanelToolbar.setLastMouseTime(toolbar, System.currentTimeMillis());
      PanelToolbar.setMouseInside(toolbar, false);
      toolbar.hideToolbar();
   }

   // Fetch time for hide and seek
   @Override
   public void mousePressed(MouseEvent e)
   {
      PanelToolbar.setLastMouseTime(toolbar, System.currentTimeMillis());
   }

   final PanelToolbar toolbar;
}
