/*
 * The same hover handling for toggle buttons: entering stamps activity, sets mouseOver and rolls a
 * rolled-up toolbar down; leaving clears mouseOver and requests the delayed auto-hide, which
 * AutoHideTask abandons if mouseOver turns true again.
 */
package com.valtarex.video;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class ToolbarToggleButtonMouseListener extends MouseAdapter
{
	private final PanelToolbar toolbar;
	private final PanelToolbar$ToolbarToggleButton button;

	ToolbarToggleButtonMouseListener(PanelToolbar$ToolbarToggleButton button, PanelToolbar toolbar)
	{
		this.button = button;
		this.toolbar = toolbar;
	}
	public void mouseEntered(MouseEvent e)
	{
		button.toolbar.lastActivityTime = System.currentTimeMillis(); 
		button.toolbar.mouseOver = true;
		
		if (button.toolbar.shown == false)
			return;
		
		button.toolbar.showToolbar();

	}
	
	public void mouseExited(MouseEvent e)
	{
        button.toolbar.lastActivityTime = System.currentTimeMillis(); 
        button.toolbar.mouseOver = false; 
        button.toolbar.hideToolbar();

	}
}
