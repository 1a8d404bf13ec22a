/*
 * Toolbar menu item with a normal icon and an optional rollover icon, either looked up in Icons by
 * id or passed in directly. Both constructors end in setupItem, which sets the icon, mnemonic and
 * white background and attaches a listener that swaps icons as the button model's rollover, armed
 * and pressed states change.
 */
package com.valtarex.video;

import java.awt.Color;

import javax.swing.ButtonModel;
import javax.swing.Icon;
import javax.swing.JMenuItem;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class ToolbarMenuItem extends JMenuItem {
	Icon m_iconNormal;
	Icon m_iconRollover;

	final PanelToolbarNormal panel;
	
	ToolbarMenuItem(final PanelToolbarNormal pan, String nID, int id1, int id2, String menuKey)
	{
		super(nID);
		
		panel = pan;
		
		// Sets a shared static flag in Icons before the lookups below, and nothing here clears it
		// again.
		if(PanelToolbarNormal.usesStingrayIcons(pan)==true)
			Icons.m_bStingrayIcons = true;

		// A negative id leaves that icon null.
		if(id1 >= 0)
			m_iconNormal = Icons.getIcon(id1);

		if(id2 >= 0)
			m_iconRollover = Icons.getRolloverIcon(id2);

		setupItem(menuKey);
	}

	ToolbarMenuItem(final PanelToolbarNormal pan, String nID, Icon ic, Icon i2, String menuKey)
	{
		super(nID);

		panel = pan;
		
		m_iconNormal = ic;
		m_iconRollover = i2;

		setupItem(menuKey);
	}

	private void setupItem(String menuKey)
	{
		if(m_iconNormal != null)
			setIcon(m_iconNormal);

		// Only the first character of the key becomes the mnemonic.
		if(menuKey != null && menuKey.length() > 0)
			setMnemonic(menuKey.charAt(0));

		setBackground(Color.white);

		addChangeListener(
			new ChangeListener()
			{
				
				public void stateChanged(ChangeEvent e)
				{
					ButtonModel m = (ButtonModel)e.getSource();
					
					// Without a rollover icon the listener never changes the icon. Hovered but not
					// armed, or pressed while not hovered, shows the rollover icon; hovered and
					// armed, or neither hovered nor pressed, shows the normal one.
					if(m_iconRollover != null)
					{
						if((m.isRollover()))
						{
							if(m.isArmed())
								setIcon(m_iconNormal);
							else
								setIcon(m_iconRollover);
						}
						else
						{
							if(m.isPressed()==false)
								setIcon(m_iconNormal);
							else
								setIcon(m_iconRollover);
						}
					}
				}
			});
	}
}
