/*
 * The white strip that hosts the menu buttons and keeps them in an ordered list apart from its
 * children, since the pin and the separators are added to the panel but not listed. It coordinates
 * the buttons' popups: sliding the pointer onto a button while another menu is open moves the
 * dropdown there, and it can close every dropdown at once. Its own listeners feed activity to the
 * toolbar's auto-hide.
 */
package com.valtarex.video;

import com.valtarex.lib.debug.Trace;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.LayoutManager;
import java.awt.Rectangle;
import java.util.Vector;

import javax.swing.JPanel;

public class PanelToolbar$PanelMenuButtons extends JPanel implements PanelToolbar$InterfaceNotifyMenuButtons
{
	/**
	 * Holds only menu buttons, in registration order.
	 */
	private Vector buttonList = new Vector();
    final PanelToolbar toolbar; 

	public PanelToolbar$PanelMenuButtons(PanelToolbar toolbar, LayoutManager manager)
	{
		// The toolbar passes a null layout, so children keep the bounds they set themselves.
		super(manager);
        this.toolbar = toolbar;
        setOpaque(true);
		setVisible(true);
		setDoubleBuffered(true);
        this.addMouseMotionListener(new PanelMenuButtonsMotionListener(this));
        this.addMouseListener(new PanelMenuButtonsMouseListener(this, toolbar));
        
	}
	
	public void addMenuButton(PanelToolbar$MenuButton b)
	{
		this.add(b);
		buttonList.add(b);
	}
	
	/**
	 * Called on hover; it first checks whether any other button's popup is visible, and if none
	 * is, hovering does nothing, so menus open by press until one is down.
	 */
	public void notifyMouseInMenuButton(PanelToolbar$MenuButton b)
	{
		boolean menuActive = false;
		int i = 0;
		PanelToolbar$MenuButton mb = null;
		PanelToolbar$MenuButton mbt = b;
		
		for (i = 0; i < buttonList.size(); i++)
		{
			mb = (PanelToolbar$MenuButton)buttonList.get(i);
			if (mb == mbt)
				continue;
			
			if (mb.isYourMenuVisible() == true)
				menuActive = true;
		}

		// if another menu is not open, then we have nothing to do here
		if (menuActive == false )
			return;
		
		// get the current menu
		mb = mbt;
		
		// close all the other menus
		i = 0;
		// Closes every other button, not only the open one, so each of them clears menuDown and
		// stamps activity.
		while (i < buttonList.size() )
		{
			mbt = (PanelToolbar$MenuButton)buttonList.get(i);
			
			if (mbt != mb)
			{
				mbt.closeMenu();
			}
			i++;
		}

		// Showing last leaves menuDown true after the closes cleared it.
		mb.showMenu();
	}
	
    public void paintComponent(Graphics g)
    {
        // Only the size from getBounds is used, so the panel's position in its parent does not
        // matter.
        Rectangle rect = getBounds();
        g.setColor(Color.WHITE);
        g.fillRect(0,0,rect.width, rect.height);
        g.setColor(Color.DARK_GRAY);
        g.drawLine(0,rect.height - 1, rect.width - 1, rect.height - 1);
    }
    
    /**
     * Returns null for an index past the end; a negative index reaches Vector.get and throws.
     */
    PanelToolbar$MenuButton getMenuButton(int index)
    {
    	if (index < buttonList.size())
    	{
    		return (PanelToolbar$MenuButton)buttonList.get(index);
    	}
    	
    	return null;
    }
    
    /**
     * Hands out the live list, so the key adapter sees the buttons in the same order; changes made
     * through it affect the panel.
     */
    Vector getMenuButtons()
    {
    	return buttonList;
    }
 
    /**
     * Empties the list only; the buttons stay added to the panel as children.
     */
    void terminate()
    {
    	while (buttonList.size() > 0)
		{
			buttonList.remove(0);
    	}
    }
    
    /**
     * Closes the dropdown menus of all menu buttons.
     */
    public void closeAllDropdownMenus()
    {
    	Trace.logInfo(zkmToString(""),
    			zkmToString(""));
		// Calls closeMenu on each listed button, open or not, so menuDown ends false and the
		// activity time is refreshed.
		for (int i = 0; i < buttonList.size(); i++)
		{	
			PanelToolbar$MenuButton mb = (PanelToolbar$MenuButton)buttonList.get(i);		
			mb.closeMenu();	
		}
    }

    /**
     * Same scheme as in the menu button, with this class's own five keys.
     */
    private static String zkmToString(String s)
    {
        char[] cs = s.toCharArray();
        int length = cs.length;
        for (int i = 0; i < length; i++)
        {
            int key;
            switch (i % 5)
            {
                case 0:
                    key = 26;
                    break;
                case 1:
                    key = 33;
                    break;
                case 2:
                    key = 92;
                    break;
                case 3:
                    key = 76;
                    break;
                default:
                    key = 60;
                    break;
            }
            cs[i] = (char) (cs[i] ^ key);
        }
        return new String(cs);
    }
    
}
