/*
 * Mouse handling for the menu strip panel: every event refreshes the toolbar's activity time,
 * entering rolls a rolled-up toolbar down, and leaving asks for the delayed auto-hide.
 */
package com.valtarex.video;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class PanelMenuButtonsMouseListener extends MouseAdapter
{
	private final PanelToolbar toolbar;
	private final PanelToolbar$PanelMenuButtons menuButtons;

	PanelMenuButtonsMouseListener(PanelToolbar$PanelMenuButtons menuButtons, PanelToolbar toolbar)
	{
		this.menuButtons = menuButtons;
		this.toolbar = toolbar;
	}
	
	public void mouseClicked(MouseEvent e)
	{
		menuButtons.toolbar.lastActivityTime = System.currentTimeMillis(); 
	}
	
	public void mouseEntered(MouseEvent e)
	{
        menuButtons.toolbar.lastActivityTime = System.currentTimeMillis(); 

		// shown true means rolled up; if the toolbar is already down, entering only refreshes the
		// timestamp.
		if (menuButtons.toolbar.shown == false)
			return;
		
		menuButtons.toolbar.showToolbar();
	}
	
	public void mouseExited(MouseEvent e)
	{
        menuButtons.toolbar.lastActivityTime = System.currentTimeMillis(); 
        // Without animation this only schedules the auto-hide, and it does nothing if a hide is
        // running or the toolbar is locked or already up.
        menuButtons.toolbar.hideToolbar(); 
	}
	
	public void mousePressed(MouseEvent e)
	{
		menuButtons.toolbar.lastActivityTime = System.currentTimeMillis();
	}

}
