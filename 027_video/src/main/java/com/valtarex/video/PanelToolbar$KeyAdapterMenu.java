/*
 * Moves an open dropdown to the neighbouring menu button on the Left or Right arrow, but only
 * while the toolbar records a menu as down. It finds the first button whose popup is visible,
 * closes it and shows the popup of the button before or after it in the panel's list; other keys
 * are not consumed.
 */
package com.valtarex.video;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.Vector;

class PanelToolbar$KeyAdapterMenu  extends KeyAdapter
{
    private final PanelToolbar toolbar;

	PanelToolbar$KeyAdapterMenu(PanelToolbar toolbar)
	{
        super();
        this.toolbar = toolbar;
	}
	
	public void keyPressed(KeyEvent e)
	{
		if (toolbar.menuDown == false)
			return;
		
		if (e.getKeyCode() == KeyEvent.VK_LEFT)
		{
			e.consume();
			
			// scroll down the list and find the first menu that is dropped down
			Vector buttons = toolbar.menuPanel.getMenuButtons();
			
			// Starts at 1 because the first button has no left neighbour; a menu open on button 0
			// stays put, though the key is still consumed.
			for (int i = 1; i < buttons.size(); i++)
			{
				PanelToolbar$MenuButton mb = (PanelToolbar$MenuButton)buttons.get(i);
				if (mb.isYourMenuVisible() == false)
					continue;
				
				// Closing before showing leaves menuDown true, since closeMenu clears it and
				// showMenu sets it again.
				mb.closeMenu();
				mb = (PanelToolbar$MenuButton)buttons.get(i - 1);
				
				mb.showMenu();
                mb.repaint();
                
				break;
			}
			
			return;
		}
		
		if (e.getKeyCode() == KeyEvent.VK_RIGHT)
		{
			e.consume();
			
			// scroll down the list and find the first menu that is dropped down
			Vector buttons = toolbar.menuPanel.getMenuButtons();
			
			// Stops one short of the end so i + 1 stays in range; a menu open on the last button
			// does not wrap around.
			for (int i = 0; i < buttons.size() - 1; i++)
			{
				PanelToolbar$MenuButton mb = (PanelToolbar$MenuButton)buttons.get(i);
				if (mb.isYourMenuVisible() == false)
				{
					continue;
				}
				
				mb.closeMenu();
				mb = (PanelToolbar$MenuButton)buttons.get(i + 1);
				
				mb.showMenu();
                mb.repaint();
				break;
			}
			
			return;
		}
	}
}
