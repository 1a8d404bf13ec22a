/*
 * Tracks the mouse over a toolbar menu button. Entering sets the button's hover flag, marks the
 * toolbar as having the mouse inside, tells the host panel, repaints, and stamps the time. Exiting
 * clears those flags and stamps the time. A press opens the button only when its dropdown is not
 * already showing. Every handler goes through the button's own toolbar field, not the toolbar
 * passed to the constructor.
 */
package com.valtarex.video;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class MenuButtonMouseAdapter extends MouseAdapter
{
   MenuButtonMouseAdapter(PanelToolbar.MenuButton menuButton,
      PanelToolbar panelTool)
   {
      super();
      this.button = menuButton;
      this.toolbar = panelTool;
   }

   @Override
   public void mouseEntered(MouseEvent e)
   {
      button.m_bMouseInButton = true;
      PanelToolbar.setMouseInside(button.toolbar, true);
      button.m_panelHost.notifyMouseInMenuButton(button);
      button.repaint();
      PanelToolbar.setLastMouseTime(button.toolbar, System.currentTimeMillis());
   }

   @Override
   public void mouseExited(MouseEvent e)
   {
      button.m_bMouseInButton = false;
      PanelToolbar.setMouseInside(button.toolbar, false);
      button.repaint();
      PanelToolbar.setLastMouseTime(button.toolbar, System.currentTimeMillis());
   }

   @Override
   public void mousePressed(MouseEvent e)
   {
      // A press while the dropdown is already visible does nothing, so it is not activated a
      // second time.
      if (!button.m_menuDropdown.isVisible())
         PanelToolbar.MenuButton.activate(button);
   }

   final PanelToolbar toolbar;
   final PanelToolbar.MenuButton button;
}
