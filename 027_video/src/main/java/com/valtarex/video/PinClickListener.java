/*
 * Listener on the pin toggle: every mouse event refreshes the activity time, and a click copies
 * the pin's selected state into lockedInPlace, requests an auto-hide and saves the pin state in
 * the session's persistent data.
 */
package com.valtarex.video;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class PinClickListener extends MouseAdapter
{
	private final PanelToolbar toolbar;

	PinClickListener(PanelToolbar toolbar)
	{
		this.toolbar = toolbar;
	}
	
    public void mouseEntered(MouseEvent e)
    {
        toolbar.lastActivityTime = System.currentTimeMillis(); 
    }

    public void mouseExited(MouseEvent e)
    {
        toolbar.lastActivityTime = System.currentTimeMillis(); 
    }
    
    public void mousePressed(MouseEvent e)
    {
        toolbar.lastActivityTime = System.currentTimeMillis(); 
    }
    
    public void mouseReleased(MouseEvent e)
    {
        toolbar.lastActivityTime = System.currentTimeMillis(); 
    }
    
    public void mouseClicked(MouseEvent e)
    {
    	// A toolbar that started locked ignores clicks, so its lock cannot be released here.
    	if (toolbar.startLocked == true)
    		return;
    	
		toolbar.lockedInPlace = toolbar.pinButton.isSelected();
		// After unpinning this schedules the delayed hide; after pinning it returns at once,
		// because lockedInPlace is true.
		toolbar.hideToolbar();
	    ApplianceSessionInfo asi = toolbar.session.getPersistentDataReference();
		// Without persistent data the pin state is simply not saved.
		if (asi == null)
			return;
		asi.setPinPushed(toolbar.lockedInPlace);   
    }
}
