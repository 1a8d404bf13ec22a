/*
 * A text label acts as a toolbar menu button that paints itself and opens or closes a linked popup
 * menu. The constructor registers the button with its host panel, sizes it from the host's font
 * metrics, and attaches a mouse adapter and a popup visibility listener. Opening and closing the
 * dropdown also record, on the shared toolbar, whether a dropdown is showing and when that last
 * changed. Static accessors give the host panel access to the private show, hide and visibility
 * methods.
 */
package com.valtarex.video;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Rectangle;

import javax.swing.JLabel;
import javax.swing.JPopupMenu;

/**
 * Label used as a menu button that opens a dropdown menu
 */
public class PanelToolbar$MenuButton extends JLabel 
{
	/**
	 * Serves as the invoker the popup is shown against, and holds the shared dropdown-showing flag
	 * and change time.
	 */
	final PanelToolbar toolbar;

	JPopupMenu m_menuDropdown;
	/**
	 * paint reads this flag to decide whether to draw the raised hover border.
	 */
	boolean m_bMouseInButton = false;
	PanelToolbar$PanelMenuButtons m_panelHost;

	private static final String fontName = decryptString(toXorChars(""));

	/**
	 * Constructor
	 * 
	 * @param toolbar
	 *            PanelToolbar reference instance
	 * @param panelHost
	 *            PanelMenuButtons hosting this button
	 * @param sLabelText
	 *            menu label
	 * @param nOffset
	 *            offset from left
	 * @param menuDropdown
	 *            JPopupMenu
	 */
	protected PanelToolbar$MenuButton(PanelToolbar toolbar, PanelToolbar$PanelMenuButtons panelHost, String sLabelText, int nOffset,
			JPopupMenu menuDropdown) 
	{
		super(sLabelText);
		this.toolbar = toolbar;
		
		m_menuDropdown = menuDropdown;
		m_panelHost = panelHost;
		// Registering adds the button both as a child component and to the host's list, so the
		// host can close sibling dropdowns when the mouse moves onto this button.
		m_panelHost.addMenuButton(this);
		
		setBackground(Color.white);
		// The host must already be displayable, because getGraphics returns null otherwise; the
		// context is disposed as soon as the metrics are taken.
		Graphics graphics = m_panelHost.getGraphics();	
		FontMetrics fontMetrics = graphics.getFontMetrics();		
		graphics.dispose();
		
		char[] chrData = sLabelText.toCharArray();
		int nFontHeight = fontMetrics.getHeight();		
		// Example: offset 10, font height 13 and text width 40 give bounds (8, 4, 47, 14), so the
		// label's bottom edge sits 2 pixels above y=20.
		setBounds(nOffset - 2, 20 - nFontHeight - 3,
				fontMetrics.charsWidth(chrData, 0, chrData.length) + 5 + 2, nFontHeight + 1);		
		setDoubleBuffered(true);
        setOpaque(true);
        setVisible(true);
		addMouseListener(new MenuButtonMouseAdapter(this, toolbar));
		m_menuDropdown.addPopupMenuListener(new MenuPopupVisibilityListener(this, toolbar));
	}
	

	/**
	 * @return boolean whether the dropdown is currently visible
	 */
	private boolean isDropdownVisible() 
	{
		
		return m_menuDropdown.isVisible();
	}
	
	
	/**
	 * Hide the dropdown
	 */
	private void hideDropdown() 
	{
		m_menuDropdown.setVisible(false);
		repaint();
		
		// The hide time is recorded so other toolbar code can tell how recently the dropdown state
		// changed.
		PanelToolbar.setMenuDropdownShowing(toolbar, false);
		PanelToolbar.setMenuDropdownChangeTime(toolbar, System.currentTimeMillis());
		
	}
	
	
	/**
	 * Show the dropdown
	 */
	private void showDropdown() 
	{
		// The button's location is relative to the host panel, so the inner panel's left offset is
		// added to place the popup on the toolbar directly below the button.
		m_menuDropdown.show(toolbar, getLocation().x + toolbar.m_nInnerPanelLeftOffset, getLocation().y + getHeight());
		PanelToolbar.setMenuDropdownShowing(toolbar, true);
		PanelToolbar.setMenuDropdownChangeTime(toolbar, System.currentTimeMillis());
	}
	

	/**
	 * Paint the drop down menu
	 * 
	 * @param graphics
	 *            Graphics currently used for renders
	 */
	public void paint(Graphics graphics)
	{
		Rectangle rect = getBounds();
		
		//Clear
		graphics.setColor(Color.white);
		graphics.fillRect(0, 0, rect.width, rect.height);		

		//Render Text
		graphics.setFont(new Font(fontName, Font.PLAIN, 11));
		graphics.setColor(Color.black);
		String sLabel = getText();
		FontMetrics fontMetrics = graphics.getFontMetrics();
		// Drawing the baseline at the height minus the descent keeps descenders inside the label.
		graphics.drawString(getText(), 4, rect.height - fontMetrics.getDescent());

		//Render Border
		if(m_bMouseInButton && !m_menuDropdown.isVisible())
		{
			graphics.setColor(Color.lightGray);
			graphics.drawLine(0, 0, rect.width, 0);
			graphics.drawLine(0, 0, 0, rect.height);
			graphics.setColor(Color.darkGray);			
			graphics.drawLine(rect.width - 1, 0, rect.width - 1, rect.height);
			graphics.drawLine(0, rect.height - 1, rect.width, rect.height - 1);	
		}

		//Render Border if the menu is visible
		if(m_menuDropdown.isVisible())
		{
			graphics.setColor(Color.darkGray);
			graphics.drawLine(0, 0, rect.width, 0);
			graphics.drawLine(0, 0, 0, rect.height);
			graphics.setColor(Color.lightGray);			
			graphics.drawLine(rect.width - 1, 0, rect.width - 1, rect.height);
		}
	}

	static void openDropdown(PanelToolbar$MenuButton button)
	{
		button.showDropdown();
	}

	static boolean hasVisibleDropdown(PanelToolbar$MenuButton button)
	{
		return button.isDropdownVisible();
	}

	static void closeDropdown(PanelToolbar$MenuButton button)
	{
		button.hideDropdown();
	}
	
	private static char[] toXorChars(String text)
	{
		char[] strAddresses = text.toCharArray();
		if (strAddresses.length < 2)
		{
			strAddresses[0] = (char)(strAddresses[0] ^ 124);
		}
		return strAddresses;
	}
	
	/**
	 * Each char of the given array is XORed in place with a key chosen by its index modulo 5, and
	 * the result is interned.
	 */
	private static String decryptString(char[] strOld)
	{
		char[] strNew = strOld;
		int nLength = strNew.length;
		for (int nCount = 0; nCount < nLength; nCount++)
		{
			int nValue = 124;
			switch(nCount % 5)
			{
				case 0:
					nValue = 101;
					break;
				case 1:
					nValue = 89;
					break;
				case 2:
					nValue = 115;
					break;
				case 3:
					nValue = 15;
					break;
			}
			strNew[nCount] = (char)(strNew[nCount] ^ nValue);
		}
		return new String(strNew).intern();
	}

}
