/*
 * Popup menu that keeps the toolbar's auto-hide in step: hiding it asks the toolbar to schedule a
 * hide, and its own key listener moves between menus with the arrow keys.
 */
package com.valtarex.video;

import javax.swing.JPopupMenu;
import javax.swing.event.PopupMenuListener;

public class PanelToolbar$JPopupMenuToolbar extends JPopupMenu
{
	PanelToolbar$PanelMenuButtons menuButtons;
	PanelToolbar$KeyAdapterMenu keyListener;
    private final PanelToolbar toolbar;

	public PanelToolbar$JPopupMenuToolbar(PanelToolbar toolbar, PanelToolbar$PanelMenuButtons buttons)
	{
        super();
        this.toolbar = toolbar;
		menuButtons = buttons;
		keyListener = new PanelToolbar$KeyAdapterMenu(toolbar);
		this.addKeyListener(keyListener);
	}
    
    public void setVisible(boolean visible)
    {
    	super.setVisible(visible);
    	// Only the hiding path reaches hideToolbar; showing the popup leaves the toolbar alone.
    	if (visible == true) 
    		return;
    	
    	toolbar.hideToolbar();
    }
    
    public void terminate()
    {
		// Detaches every registered popup menu listener and then the key listener, clearing the
		// field afterwards.
		PopupMenuListener [] ml = getPopupMenuListeners();
		
		for (int i = 0; i < ml.length;i++)
		{
			removePopupMenuListener(ml[i]);
		}
		
		this.removeKeyListener(keyListener);
		keyListener = null;
	}
}
