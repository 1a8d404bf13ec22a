/*
 * Mouse listener on the toolbar panel itself: every event refreshes the activity time that the
 * auto-hide countdown measures, entering sets mouseOver and rolls the toolbar down if it is up,
 * and leaving clears mouseOver and schedules an auto-hide.
 */
package com.valtarex.video;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class PanelToolbarHoverListener extends MouseAdapter
{
    private final PanelToolbar toolbar;

    PanelToolbarHoverListener(PanelToolbar toolbar)
    {
        super();
        this.toolbar = toolbar;
    }

    public void mouseEntered(MouseEvent e)
    {
        toolbar.lastActivityTime = System.currentTimeMillis(); 
        toolbar.mouseOver = true;
        
        // shown true means rolled up, so a toolbar that is already down is not animated again.
        if (toolbar.shown == false)
        	return;
        
        toolbar.showToolbar();
    }

    public void mouseExited(MouseEvent e)
    {
        toolbar.lastActivityTime = System.currentTimeMillis(); 
        toolbar.mouseOver = false;
        toolbar.hideToolbar();
    }
    public void mousePressed(MouseEvent e)
    {
		toolbar.lastActivityTime = System.currentTimeMillis();
    }
    public void mouseClicked(MouseEvent e)
    {
        toolbar.lastActivityTime = System.currentTimeMillis(); 
    }
}
