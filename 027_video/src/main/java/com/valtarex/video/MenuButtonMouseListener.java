/*
 * Mouse handling for one menu button: hovering sets the button's highlight, the toolbar's
 * mouseOver flag and the activity time that auto-hide checks, and a press drops the button's popup
 * menu.
 */
package com.valtarex.video;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class MenuButtonMouseListener extends MouseAdapter
{
	private final PanelToolbar toolbar;
	private final PanelToolbar$MenuButton button;

	MenuButtonMouseListener(PanelToolbar$MenuButton button, PanelToolbar toolbar)
	{
		this.button = button;
		this.toolbar = toolbar;
	}
	
	public void mouseEntered(MouseEvent e)
	{
        button.hovered = true;
        button.toolbar.mouseOver = true;
        // Lets the panel move an already open dropdown to this button when the pointer slides
        // across from another open menu.
        button.owner.notifyMouseInMenuButton(button);

        button.repaint();
        button.toolbar.lastActivityTime = System.currentTimeMillis(); 
        return;
	}
	
	public void mouseExited(MouseEvent e)
	{
        button.hovered = false;
        button.toolbar.mouseOver = false;
        
        button.repaint();
        button.toolbar.lastActivityTime = System.currentTimeMillis(); 
        return;
	}
	
	public void mousePressed(MouseEvent e)
	{
		// A press while the popup is already visible does nothing, so it is not shown a second
		// time.
		if (button.popupMenu.isVisible() == true)
			return;
		
		button.showMenu();
	}
}
