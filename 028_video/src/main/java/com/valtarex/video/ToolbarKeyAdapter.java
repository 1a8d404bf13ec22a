/*
 * Lets the left and right arrow keys move the active menu button along the toolbar's button list.
 * Nothing happens unless the toolbar allows keyboard navigation.
 */
package com.valtarex.video;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.Vector;

// Arrow key navigation for the toolbar buttons
class ToolbarKeyAdapter extends KeyAdapter
{
   private ToolbarKeyAdapter(PanelToolbar panelTool)
   {
      super();
      toolbar = panelTool;
   }

   @Override
   public void keyPressed(KeyEvent e)
   {
      int f = ApplianceSession.flag;
      // When navigation is off, arrow keys are not consumed and reach other listeners.
      if (!PanelToolbar.isKeyboardNavigable(toolbar))
         return;
      if (e.getKeyCode() == KeyEvent.VK_LEFT)
      {
         // Consumed even when no button moves, for example when the first button is the only
         // selectable one.
         e.consume();
         Vector vButtons = PanelToolbar.PanelMenuButtons.getButtons(toolbar.m_panelInner);
         // Starting at 1 keeps i-1 in range. With buttons [A, B, C] and B selectable, B is
         // deactivated and A activated. If only A is selectable, nothing moves.
         for (int i = 1; i < vButtons.size(); i++)
         {
            if (PanelToolbar.MenuButton.isSelectable((PanelToolbar.MenuButton)vButtons.get(i)))
            {
               PanelToolbar.MenuButton.deactivate((PanelToolbar.MenuButton)vButtons.get(i));
               PanelToolbar.MenuButton.activate((PanelToolbar.MenuButton)vButtons.get(i-1));
               ((PanelToolbar.MenuButton)vButtons.get(i-1)).repaint();
               if ( f == 0 ) 
                  return;
            }
            if ( f != 0 ) 
               break;
         }
         if ( f == 0 )
            return;
      }
      if (e.getKeyCode() == KeyEvent.VK_RIGHT)
      {
         e.consume();
         Vector vButtons = PanelToolbar.PanelMenuButtons.getButtons(toolbar.m_panelInner);
         // Stopping at size-1 keeps i+1 in range. With [A, B, C] and B selectable, C becomes
         // active. If only C is selectable, nothing moves.
         for (int i = 0; i < vButtons.size()-1; i++)
         {
            if (PanelToolbar.MenuButton.isSelectable((PanelToolbar.MenuButton)vButtons.get(i)))
            {
               PanelToolbar.MenuButton.deactivate((PanelToolbar.MenuButton)vButtons.get(i));
               PanelToolbar.MenuButton.activate((PanelToolbar.MenuButton)vButtons.get(i+1));
               ((PanelToolbar.MenuButton)vButtons.get(i+1)).repaint();
               if ( f == 0 ) 
                  return;
            }
            if ( f != 0 ) 
               break;
         }
      }
   }

   final PanelToolbar toolbar;
}
