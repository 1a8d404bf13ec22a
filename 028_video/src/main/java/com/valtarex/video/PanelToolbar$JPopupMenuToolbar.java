package com.valtarex.video;

import javax.swing.JPopupMenu;
import javax.swing.event.PopupMenuListener;

/**
 * JPopupMenu with a key listener added; hiding the menu hides the toolbar too
 */
public class PanelToolbar$JPopupMenuToolbar extends JPopupMenu
{
	PanelToolbar$PanelMenuButtons m_panelMenuButtons;
	MenuPopupKeyAdapter m_keyAdapterMenuPopup;
	final PanelToolbar toolbar;

	/**
	 * Constructor
	 * 
	 * @param toolbar
	 *            PanelToolbar reference instance
	 * @param panelMenuButtons
	 *            PanelMenuButtons
	 */
	public PanelToolbar$JPopupMenuToolbar(PanelToolbar toolbar, PanelToolbar$PanelMenuButtons panelMenuButtons)
	{
		this.toolbar = toolbar;
		m_panelMenuButtons = panelMenuButtons;
		m_keyAdapterMenuPopup = new MenuPopupKeyAdapter(toolbar, null);
		addKeyListener(m_keyAdapterMenuPopup);
	}

	/**
	 * When the popup menu is hidden, hide the tool bar too.
	 */
	public void setVisible(boolean bValue)
	{
		super.setVisible(bValue);
		if (!bValue)
		{
			toolbar.hideToolbar();
		}
	}

	/**
	 * Call from among the last instructions in using class, cleans up anything needed to close the class (removes
	 * listeners, sets references to null).
	 */
	public void terminate()
	{
		PopupMenuListener[] pmlListeners = getPopupMenuListeners();
		for (int nCount = 0; nCount < pmlListeners.length; nCount++)
		{
			removePopupMenuListener(pmlListeners[nCount]);
		}
		removeKeyListener(m_keyAdapterMenuPopup);
		m_keyAdapterMenuPopup = null;
	}

}
