package com.valtarex.video;

import com.valtarex.lib.debug.Trace;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.LayoutManager;
import java.awt.Rectangle;
import java.util.Vector;

import javax.swing.JPanel;

/**
 * Panel holding the menu buttons
 */
public class PanelToolbar$PanelMenuButtons extends JPanel implements MenuButtonContainer
{
	final PanelToolbar toolbar;
	
	private Vector m_vMenuButtons = new Vector();

	/**
	 * Constructor
	 * 
	 * @param layoutmanager
	 *            LayoutManager which handles position of member menu buttons
	 */
	public PanelToolbar$PanelMenuButtons(PanelToolbar toolbar2, LayoutManager layoutmanager)
	{
		super(layoutmanager);
		toolbar = toolbar2;
		setOpaque(true);
		setVisible(true);
		setDoubleBuffered(true);
		addMouseMotionListener(new PanelMenuMotionAdapter(this, toolbar));
		addMouseListener(new PanelMenuMouseAdapter(this, toolbar));
	}
	
	
	/**
	 * Add a MenuButton to the panel
	 * 
	 * @param menuButton
	 *            added MenuButton
	 */
	public void addMenuButton(PanelToolbar$MenuButton menuButton)
	{
		add(menuButton);
		m_vMenuButtons.add(menuButton);
	}

	/**
	 * Respond to notification from a MenuButton that the mouse is over it
	 * 
	 * @param inMenuButton
	 *            MenuButton the mouse moused over
	 */
	public void notifyMouseInMenuButton(PanelToolbar$MenuButton inMenuButton)
	{
		// If any other MenuDropdowns are showing, only show the MenuDropdown linked to the MenuButton the mouse is
		// over. Do not show any other MenuDropdowns.
		boolean bAnyMenuDropdownVisible = false;
		for (int nCount = 0; nCount < m_vMenuButtons.size(); nCount++)
		{
			PanelToolbar$MenuButton menuButton = (PanelToolbar$MenuButton) m_vMenuButtons.get(nCount);
			if (menuButton != inMenuButton)
			{
				if (PanelToolbar$MenuButton.hasVisibleDropdown(menuButton))
				{
					bAnyMenuDropdownVisible = true;
					break;
				}
			}
		}
		if (bAnyMenuDropdownVisible)
		{
			for (int nCount = 0; nCount < m_vMenuButtons.size(); nCount++)
			{
				PanelToolbar$MenuButton menuButton = (PanelToolbar$MenuButton) m_vMenuButtons.get(nCount);
				if (menuButton != inMenuButton)
				{
					PanelToolbar$MenuButton.closeDropdown(menuButton);
				}
			}
			PanelToolbar$MenuButton.openDropdown(inMenuButton);
		}
	}

	/**
	 * Paint the menu buttons panel
	 * 
	 * @param graphics
	 *            Graphics currently in use for renders
	 */
	public void paintComponent(Graphics graphics)
	{
		Rectangle rect = getBounds();
		graphics.setColor(Color.white);
		graphics.fillRect(0,0,rect.width, rect.height);		
		graphics.setColor(Color.darkGray);
		graphics.drawLine(0, rect.height - 1, rect.width - 1, rect.height - 1);
	}

	/**
	 * Returns the MenuButton identified by the index
	 * 
	 * @param nIndex
	 *            nIndex used to look up the MenuButton
	 * @return MenuButton identified by index passed
	 */
	private PanelToolbar$MenuButton getButton(int nIndex)
	{
		PanelToolbar$MenuButton button = null;
		if (nIndex < m_vMenuButtons.size())
		{
			button = (PanelToolbar$MenuButton) m_vMenuButtons.get(nIndex);
		}
		return button;
	}

	/**
	 * Returns the member vector of menu buttons
	 * 
	 * @return Vector which includes all the menu buttons
	 */
	private Vector getButtons()
	{
		return m_vMenuButtons;
	}

	/**
	 * Remove all elements from the Vector of MenuButton objects
	 */
	private void clearButtons()
	{
		while (m_vMenuButtons.size() > 0)
		{
			m_vMenuButtons.remove(0);
		}
	}
	
	
	/**
	 * Hides all displayed dropdown menus.
	 */
	public void closeAllDropdownMenus()
	{
		Trace.logInfo(strings[0], strings[1]);
		
		for(int nCount = 0; nCount < m_vMenuButtons.size(); nCount++)
		{
			PanelToolbar$MenuButton.closeDropdown((PanelToolbar$MenuButton)m_vMenuButtons.get(nCount));
		}
	}

	static PanelToolbar$MenuButton getButtonOf(PanelToolbar$PanelMenuButtons buttons, int nIndex)
	{
		return buttons.getButton(nIndex);
	}

	static Vector getButtonsOf(PanelToolbar$PanelMenuButtons buttons)
	{
		return buttons.getButtons();
	}

	static void removeAllButtons(PanelToolbar$PanelMenuButtons buttons)
	{
		buttons.clearButtons();
	}
	
	private static final String[] strings =
	{
		/*00*/ decryptString(toXorChars("")),
	    /*01*/ decryptString(toXorChars(""))
	};
	
	private static char[] toXorChars(String text)
	{
		char[] strAddresses = text.toCharArray();
		if (strAddresses.length < 2)
		{
			strAddresses[0] = (char)(strAddresses[0] ^ 47);
		}
		return strAddresses;
	}
	
	private static String decryptString(char[] strOld)
	{
		char[] strNew = strOld;
		int nLength = strNew.length;
		for (int nCount = 0; nCount < nLength; nCount++)
		{
			int nValue = 47;
			switch(nCount % 5)
			{
				case 0:
					nValue = 76;
					break;
				case 1:
					nValue = 31;
					break;
				case 2:
					nValue = 71;
					break;
				case 3:
					nValue = 56;
					break;
			}
			strNew[nCount] = (char)(strNew[nCount] ^ nValue);
		}
		return new String(strNew).intern();
	}
}
