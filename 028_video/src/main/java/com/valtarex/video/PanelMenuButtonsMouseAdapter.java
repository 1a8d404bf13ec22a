package com.valtarex.video;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class PanelMenuButtonsMouseAdapter extends MouseAdapter
{
   PanelMenuButtonsMouseAdapter(PanelToolbar.PanelMenuButtons panelButtons,
      PanelToolbar panelTool)
   {
      super();
      this.buttons = panelButtons;
      this.toolbar = panelTool;
   }

   // Fetch time for hide and seek
   @Override
   public void mouseClicked(MouseEvent e)
   {
      PanelToolbar.setLastMouseTime(buttons.toolbar, System.currentTimeMillis());
   }

   // Fetch time for hide and seek
   @Override
   public void mouseEntered(MouseEvent e)
   {
      PanelToolbar.setLastMouseTime(buttons.toolbar, System.currentTimeMillis());
      if (PanelToolbar.isShowPending(buttons.toolbar))
         PanelToolbar.showToolbar(buttons.toolbar);
   }

   // Fetch time for hide and seek
   @Override
   public void mouseExited(MouseEvent e)
   {
      PanelToolbar.setLastMouseTime(buttons.toolbar, System.currentTimeMillis());
      buttons.toolbar.hideToolbar();
   }

   // Fetch time for hide and seek
   @Override
   public void mousePressed(MouseEvent e)
   {
      PanelToolbar.setLastMouseTime(buttons.toolbar, System.currentTimeMillis());
   }

   final PanelToolbar toolbar;
   final PanelToolbar.PanelMenuButtons buttons;
}
