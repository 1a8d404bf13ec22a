package com.valtarex.video;

import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.util.ResourceManager;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

/**
*	This panel implements the toolbar for the thumbnail window.
*
*/
public class PanelToolbarThumbnail extends PanelToolbar
{

	//defines
	public static final String CNAME = "PanelToolbarThumbnail";

	//resources
	static ResourceManager RES = ResourceManager.getManager("com.valtarex.video.Res");

	//data members
	private static final int MENU_BUTTON_SPACING = 5;	// spacing between menu toolbar buttons

	private String m_szHelpURL;                                     // help URL

	private JFrameThumbnail m_parent;									// parent thumbnail window
	/**
	 * One thumbnails submenu is built per entry, in array order. Name lookups scan this array
	 * linearly.
	 */
	private JPanelApplianceThumbnailTitle m_appliancePanels[];
	private JPopupMenu m_menuThumbnails;

	/**
	 * Value 1 adds a Credentials item to each server submenu. The value is also passed to the
	 * About dialog.
	 */
	private int m_nApplication = ApplianceSession.PROJECT_UNKNOWN;

	/**
	*	Constructor
	*
	*	@param nXCentered passed to the base toolbar
	*	@param nY passed to the base toolbar
	*	@param nMaxWidth passed to the base toolbar
	*	@param parent the parent thumbnail window
	*	@param appliancePanels the appliance thumbnail panels
	*	@param szHelpURL the help URL
	*	@param bToolbarInitiallyLockedInPlace passed to the base toolbar
	*	@param bToolbarPermanentlyLockedInPlace passed to the base toolbar
	*	@param nHideTimeout passed to the base toolbar
	*	@param nApplication the application type
	*/
	public PanelToolbarThumbnail(int nXCentered, int nY, int nMaxWidth, JFrameThumbnail parent, JPanelApplianceThumbnailTitle appliancePanels[],
			String szHelpURL, boolean bToolbarInitiallyLockedInPlace, boolean bToolbarPermanentlyLockedInPlace, int nHideTimeout, int nApplication)
	{
		// The base toolbar gets the thumbnail frame as its parent, together with a zero and a null
		// of its own.
		super(nXCentered, nY, nMaxWidth, parent, 0, null, bToolbarInitiallyLockedInPlace, bToolbarPermanentlyLockedInPlace, nHideTimeout);

		m_szHelpURL = szHelpURL;
		m_parent = parent;
		m_appliancePanels = appliancePanels;
		m_nApplication = nApplication;

	}

	/**
	*	Create the menu buttons.
	*
	*	@param panelMenuButtons the menu panel
	*	@param nOffset the initial x offset for menus
	*	@param graphics the panel graphics
	*
	*	@return the x offset for next control
	*/

	protected int createMenus(PanelMenuButtons panelMenuButtons, int nOffset, Graphics graphics)
	{
		int nOffsetNext;

	//File Menu
		//create the File menu
		nOffsetNext = nOffset;
		JPopupMenu menuFile = new JPopupMenu();

		//add the toolbar listener to the menu
		menuFile.addPopupMenuListener(new ToolbarPopupMenuListener());

		//create the exit menu item
		JMenuItem jMenuItemExit = new JMenuItem(RES.getString("PanelToolbarThumbnail_Exit"));
		//set the mnemonic
		String szMnemonic = RES.getString("PanelToolbarThumbnail_Exit_Mnemonic");
		// Only the first character of the resource string is used; a null or empty string leaves
		// the item with no mnemonic. The same rule applies to every mnemonic below.
		if (szMnemonic != null && szMnemonic.length() > 0)
		{
			//set the mnemonic
			jMenuItemExit.setMnemonic(szMnemonic.charAt(0));
		}

		jMenuItemExit.setBackground(Color.white);
		jMenuItemExit.addActionListener(
			new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					//close the window
					Trace.logInfo("VideoViewerTrace", "PanelToolbarThumbnail exit menu item action listener");
					// Every registered listener gets windowClosing directly with a new event for
					// m_parent. This code does not close the frame; what happens depends on those
					// listeners.
					WindowListener[] windowListeners = m_parent.getWindowListeners();
					for (int i = 0; i < windowListeners.length; i++)
					{
						windowListeners[i].windowClosing(new WindowEvent(m_parent, 1));
					}
				}
			}
		);
		//add the menu item to the menu
		menuFile.add(jMenuItemExit);

		//create the File menu button
		MenuButton toolbarMenuButtonFile = new MenuButton(
			panelMenuButtons,RES.getString("PanelToolbarThumbnail_File"),
			nOffsetNext, menuFile);
		//get the width of the menu button
		int nWidth = toolbarMenuButtonFile.getBounds().width;
		// Buttons are laid out left to right. For example, a 40-pixel File button at offset 10
		// puts the next button at 10 + 40 + 5 = 55.
		nOffsetNext += (nWidth + MENU_BUTTON_SPACING);

	//Thumbnail Menu
		//create the thumbnails menu
		m_menuThumbnails = new JPopupMenu();
		//add the toolbar listener to the menu
		m_menuThumbnails.addPopupMenuListener(new ToolbarPopupMenuListener());

		//rebuild the thumbnails menu each time it is shown
		m_menuThumbnails.addPopupMenuListener(
			new PopupMenuListener()
			{
				// Empty handlers are required by PopupMenuListener; only the becoming-visible
				// event triggers the rebuild.
				public void popupMenuCanceled(javax.swing.event.PopupMenuEvent e)
				{
				}
				public void popupMenuWillBecomeInvisible(javax.swing.event.PopupMenuEvent e)
				{
				}
				// Rebuilt before every display, so the server list and each Enable checkbox
				// reflect the panels' state at the moment the menu opens.
				public void popupMenuWillBecomeVisible(javax.swing.event.PopupMenuEvent e)
				{
					createThumbnailsMenu();
				}
			}
		);


		//create the thumbnail menu button
		MenuButton toolbarMenuButtonThumbnails = new MenuButton(
			panelMenuButtons, RES.getString("PanelToolbarThumbnail_Thumbnail_Menu"),
			nOffsetNext, m_menuThumbnails);
		//get the width of the menu button
		nWidth = toolbarMenuButtonThumbnails.getBounds().width;
		nOffsetNext += (nWidth + MENU_BUTTON_SPACING);

	//Options Menu
		//create the options menu
		JPopupMenu menuOptions = new JPopupMenu();
		//add the toolbar listener to the menu
		menuOptions.addPopupMenuListener(new ToolbarPopupMenuListener());

		//add a popup menu listener to the menu
		menuOptions.addPopupMenuListener(new PopupMenuListener()
		{
			public void popupMenuCanceled(javax.swing.event.PopupMenuEvent e)
			{
			}
			public void popupMenuWillBecomeInvisible(javax.swing.event.PopupMenuEvent e)
			{
			}
			// Each time Options opens, the Pause Scan checkbox is set from the parent, which holds
			// the paused state. The item is found by label text from the same resource key, so
			// both places must keep using that key.
			public void popupMenuWillBecomeVisible(javax.swing.event.PopupMenuEvent e)
			{
				Component components[] = ((JPopupMenu)e.getSource()).getComponents();
				//go through each menu item to see if we have the Pause Scan menu item
				for (int i = 0; i < components.length; i++)
				{
					if (components[i] instanceof JCheckBoxMenuItem)
					{
						if (((JCheckBoxMenuItem)components[i]).getText().compareTo(RES.getString("PanelToolbarThumbnail_Pause_Scan_Menu_Item")) == 0)
						{
							//set the pause option
							((JCheckBoxMenuItem)components[i]).setSelected(m_parent.isScanPaused());
							break;
						}
					}
				}
			}
		});

		// Options entries appear in this order: Preferences, Pause Scan, then the thumbnail size
		// submenu.
		JMenuItem jMenuItemPreferences = new JMenuItem(RES.getString("PanelToolbarThumbnail_Preferences_Menu_Item"));
		//set the mnemonic
		szMnemonic = RES.getString("PanelToolbarThumbnail_Preferences_Menu_Mnemonic");
		if (szMnemonic != null && szMnemonic.length() > 0)
		{
			//set the mnemonic
			jMenuItemPreferences.setMnemonic(szMnemonic.charAt(0));
		}

		jMenuItemPreferences.setBackground(Color.white);
		jMenuItemPreferences.addActionListener(
			new ActionListener()
			{
			    public void actionPerformed(ActionEvent e)
			    {
			    	m_parent.setPreferences();
			        }
			    }
		);
		//add the menu item to the menu
		menuOptions.add(jMenuItemPreferences);

		JCheckBoxMenuItem jCheckBoxMenuItemPauseScan = new JCheckBoxMenuItem(RES.getString("PanelToolbarThumbnail_Pause_Scan_Menu_Item"));
		//set the mnemonic
		szMnemonic = RES.getString("PanelToolbarThumbnail_Pause_Scan_Mnemonic");
		if (szMnemonic != null && szMnemonic.length() > 0)
		{
			//set the mnemonic
			jCheckBoxMenuItemPauseScan.setMnemonic(szMnemonic.charAt(0));
		}

		jCheckBoxMenuItemPauseScan.setBackground(Color.white);
		jCheckBoxMenuItemPauseScan.addActionListener(
			new ActionListener()
			{
			    // The new state comes from the parent's paused flag, not from the checkbox's own
			    // selected state. The sync on popup keeps the two in step.
			    public void actionPerformed(ActionEvent e)
				{
					//set the pause scan option
					m_parent.pauseScan(!m_parent.isScanPaused());
			        }
			    }
			);
		//add the menu item to the menu
		menuOptions.add(jCheckBoxMenuItemPauseScan);

		// This submenu holds the four thumbnail size choices and becomes the last entry in
		// Options.
		JMenu jMenuPauseScan = new JMenu(RES.getString("PanelToolbarThumbnail_Thumbnail_Size_Menu_Item"));
		jMenuPauseScan.setBackground(Color.white);
		szMnemonic = RES.getString("PanelToolbarThumbnail_Thumbnail_Size_Menu_Mnemonic");
		if (szMnemonic != null && szMnemonic.length() > 0)
		{
			//set the mnemonic
			jMenuPauseScan.setMnemonic(szMnemonic.charAt(0));
		}

		jMenuPauseScan.addMenuListener(
			new MenuListener()
			{
				public void menuCanceled(javax.swing.event.MenuEvent menuEvent)
				{
				}
				public void menuDeselected(javax.swing.event.MenuEvent menuEvent)
				{
				}
				// Radio items here are in no ButtonGroup, so each time the submenu opens every
				// item is cleared and only the one whose label matches the parent's current size
				// code is selected. Codes map as 11 to 320x240, 8 to 160x120, 5 to 80x60 and 2 to
				// 40x30; any other code leaves none selected.
				public void menuSelected(javax.swing.event.MenuEvent menuEvent)
				{
					JMenuItem jMenuItem;
					String szText;
					//get the menu
					JMenu jMenu = (JMenu)menuEvent.getSource();

					//go through the menu items
					for (int i = 0; i < jMenu.getItemCount(); i++)
					{
						//get the menu item
						jMenuItem = jMenu.getItem(i);
						//deselect the item
						jMenuItem.setSelected(false);
						//select the current item
						switch(m_parent.getThumbnailSize())
						{
						case 11:
							szText = RES.getString("PanelToolbarThumbnail_Thumbnail_Size_320x240_Menu_Item");
							if (jMenuItem.getText().compareTo(szText) == 0)
							{
								jMenuItem.setSelected(true);
							}
							break;
						case 8:
							szText = RES.getString("PanelToolbarThumbnail_Thumbnail_Size_160x120_Menu_Item");
							if (jMenuItem.getText().compareTo(szText) == 0)
							{
								jMenuItem.setSelected(true);
							}
							break;
						case 5:
							szText = RES.getString("PanelToolbarThumbnail_Thumbnail_Size_80x60_Menu_Item");
							if (jMenuItem.getText().compareTo(szText) == 0)
							{
								jMenuItem.setSelected(true);
							}
							break;
						case 2:
							szText = RES.getString("PanelToolbarThumbnail_Thumbnail_Size_40x30_Menu_Item");
							if (jMenuItem.getText().compareTo(szText) == 0)
							{
								jMenuItem.setSelected(true);
							}
							break;
						}
					}
				}
			}
		);

		JRadioButtonMenuItem jRadioButtonMenuItemSize320 = new JRadioButtonMenuItem(RES.getString("PanelToolbarThumbnail_Thumbnail_Size_320x240_Menu_Item"));
		//set the mnemonic
		szMnemonic = RES.getString("PanelToolbarThumbnail_Thumbnail_Size_320x240_Mnemonic");
		if (szMnemonic != null && szMnemonic.length() > 0)
		{
			//set the mnemonic
			jRadioButtonMenuItemSize320.setMnemonic(szMnemonic.charAt(0));
		}

		jRadioButtonMenuItemSize320.setBackground(Color.white);
		jRadioButtonMenuItemSize320.addActionListener(
			new ActionListener()
			{
			    public void actionPerformed(ActionEvent e)
			    {
			    	//set the thumbnail size
			    	m_parent.sizeThumbnails(11);
			        }
			    }
		);
		//add the menu item to the menu
		jMenuPauseScan.add(jRadioButtonMenuItemSize320);

		JRadioButtonMenuItem jRadioButtonMenuItemSize160 = new JRadioButtonMenuItem(RES.getString("PanelToolbarThumbnail_Thumbnail_Size_160x120_Menu_Item"));
		//set the mnemonic
		szMnemonic = RES.getString("PanelToolbarThumbnail_Thumbnail_Size_160x120_Mnemonic");
		if (szMnemonic != null && szMnemonic.length() > 0)
		{
			//set the mnemonic
			jRadioButtonMenuItemSize160.setMnemonic(szMnemonic.charAt(0));
		}

		jRadioButtonMenuItemSize160.setBackground(Color.white);
		jRadioButtonMenuItemSize160.addActionListener(
			new ActionListener()
			{
			    public void actionPerformed(ActionEvent e)
			    {
			    	//set the thumbnail size
			    	m_parent.sizeThumbnails(8);
			        }
			    }
		);
		//add the menu item to the menu
		jMenuPauseScan.add(jRadioButtonMenuItemSize160);

		JRadioButtonMenuItem jRadioButtonMenuItemSize80 = new JRadioButtonMenuItem(RES.getString("PanelToolbarThumbnail_Thumbnail_Size_80x60_Menu_Item"));
		//set the mnemonic
		szMnemonic = RES.getString("PanelToolbarThumbnail_Thumbnail_Size_80x60_Mnemonic");
		if (szMnemonic != null && szMnemonic.length() > 0)
		{
			//set the mnemonic
			jRadioButtonMenuItemSize80.setMnemonic(szMnemonic.charAt(0));
		}

		jRadioButtonMenuItemSize80.setBackground(Color.white);
		jRadioButtonMenuItemSize80.addActionListener(
			new ActionListener()
			{
			    public void actionPerformed(ActionEvent e)
			    {
			    	//set the thumbnail size
			    	m_parent.sizeThumbnails(5);
			        }
			}
		);
		//add the menu item to the menu
		jMenuPauseScan.add(jRadioButtonMenuItemSize80);

		JRadioButtonMenuItem jRadioButtonMenuItemSize40 = new JRadioButtonMenuItem(RES.getString("PanelToolbarThumbnail_Thumbnail_Size_40x30_Menu_Item"));
		//set the mnemonic
		szMnemonic = RES.getString("PanelToolbarThumbnail_Thumbnail_Size_40x30_Mnemonic");
		if (szMnemonic != null && szMnemonic.length() > 0)
		{
			//set the mnemonic
			jRadioButtonMenuItemSize40.setMnemonic(szMnemonic.charAt(0));
		}

		jRadioButtonMenuItemSize40.setBackground(Color.white);
		jRadioButtonMenuItemSize40.addActionListener(
			new ActionListener()
			{
			    public void actionPerformed(ActionEvent e)
			    {
			    	//set the thumbnail size
			    	m_parent.sizeThumbnails(2);
			        }
			}
		);
		//add the menu item to the menu
		jMenuPauseScan.add(jRadioButtonMenuItemSize40);

		//add the thumbnail size menu to the options menu
		menuOptions.add(jMenuPauseScan);

		//create the option menu button
		MenuButton toolbarMenuButtonOptions = new MenuButton(
			panelMenuButtons,RES.getString("PanelToolbarThumbnail_Options_Menu"),
			nOffsetNext, menuOptions);
		//get the width of the menu button
		nWidth = toolbarMenuButtonOptions.getBounds().width;
		nOffsetNext += (nWidth + MENU_BUTTON_SPACING);

		//Help Menu
		//create the help menu
		JPopupMenu menuHelp = new JPopupMenu();

		//add the toolbar listener to the menu
		menuHelp.addPopupMenuListener(new ToolbarPopupMenuListener());

		//add the about menu
		JMenuItem jMenuItemAbout = new JMenuItem(RES.getString("PanelToolbarThumbnail_About_DS_Video_Viewer"));
		//set the mnemonic
		szMnemonic = RES.getString("PanelToolbarThumbnail_About_DS_Video_Viewer_Mnemonic");
		if (szMnemonic != null && szMnemonic.length() > 0)
		{
			//set the mnemonic
			jMenuItemAbout.setMnemonic(szMnemonic.charAt(0));
		}
		jMenuItemAbout.setBackground(Color.white);
	    jMenuItemAbout.addActionListener(
			new ActionListener()
	    	{
			    public void actionPerformed(ActionEvent e)
			    {
			    	//create and show the About dialog
			    	new JDialogAbout(m_parent, "", m_nApplication).setVisible(true);
			    }

	        }
		);

		//add the About menu item to the menu
		menuHelp.add(jMenuItemAbout);

	    //create the contents and index menu item
	    JMenuItem jMenuItemHelpContentsAndIndex = new JMenuItem(RES.getString("PanelToolbarThumbnail_Contents_and_Index"));
		//set the mnemonic
		szMnemonic = RES.getString("PanelToolbarThumbnail_Contents_and_Index_Mnemonic");
		if (szMnemonic != null && szMnemonic.length() > 0)
		{
			//set the mnemonic
			jMenuItemHelpContentsAndIndex.setMnemonic(szMnemonic.charAt(0));
		}
	    jMenuItemHelpContentsAndIndex.setBackground(Color.white);
	    jMenuItemHelpContentsAndIndex.addActionListener(
			new ActionListener()
	    	{
			    public void actionPerformed(ActionEvent e)
			    {
					Help.launchHelp(m_szHelpURL, "IDH_HELP_CONTENTS_AND_INDEX");
			    }

	        }
		);
	    //! add the contents and index menu item to the help menu if we have valid help
	    if (m_szHelpURL != null && m_szHelpURL.length() > 0)
	    {
	    	menuHelp.add(jMenuItemHelpContentsAndIndex);
	    }


		//create the help menu button
		MenuButton toolbarMenuButtonHelp = new MenuButton(
			panelMenuButtons, RES.getString("PanelToolbarThumbnail_Help"),
			nOffsetNext, menuHelp);
		//get the width of the menu button
		nWidth = toolbarMenuButtonHelp.getSize().width;
		// The last button adds twice the spacing, 10 pixels, before whatever the caller places
		// next.
		nOffsetNext += (nWidth + 2*MENU_BUTTON_SPACING);

		return nOffsetNext;
	}

	/**
	*	Get the number of toolbar buttons.
	*
	*	@return the number of toolbar buttons
	*
	*/
	protected int getNumberToolbarButtons()
	{
		// This toolbar has no toolbar buttons; createToolbarButtons returns nWidth unchanged to
		// match.
		return 0;
	}

	/**
	*	Create the toolbar buttons.
	*
	*	@param panelToolbarButtons the toolbar button panel
	*	@param nWidth the panel width
	*	@param nHeight the panel height
	*	@param graphics the panel graphics
	*
	*	@return the x offset for next control
	*/
	protected int createToolbarButtons(JPanel panelToolbarButtons, int nWidth, int nHeight, Graphics graphics)
	{
		//calculate the x offset
		int nOffsetNext = nWidth;

		// Returns the panel width untouched, so no horizontal space is used by buttons.
		return nOffsetNext;
	}


	/**
	*	Create the thumbnails menu.
	*
	*/
	void createThumbnailsMenu()
	{
		//remove all menu items
		m_menuThumbnails.removeAll();

		// Each server gets a submenu named by its server name, holding View Interactive Session
		// and Enable, plus Credentials when the application value is 1.
		for(int i = 0; i < m_appliancePanels.length; i++)
		{
			JMenu  jMenuThumbnailSettings = new JMenu(m_appliancePanels[i].getServerName());
			jMenuThumbnailSettings.setBackground(Color.white);

			JMenuItem jMenuThumbnailItemInteractiveSession = new JMenuItem(RES.getString("PanelToolbarThumbnail_View_Interactive_Session_Menu_Item"));
			//set the mnemonic
			String szMnemonic = RES.getString("PanelToolbarThumbnail_View_Interactive_Session_Menu_Mnemonic");
			if (szMnemonic != null && szMnemonic.length() > 0)
			{
				//set the mnemonic
				jMenuThumbnailItemInteractiveSession.setMnemonic(szMnemonic.charAt(0));
			}
			// The action command carries the server name, and the handlers below find the panel by
			// scanning m_appliancePanels for that name. With duplicate names, session and
			// credentials go to the first match.
			jMenuThumbnailItemInteractiveSession.setActionCommand(m_appliancePanels[i].getServerName());
			jMenuThumbnailItemInteractiveSession.setBackground(Color.white);
			jMenuThumbnailItemInteractiveSession.addActionListener(
				new ActionListener()
				{
					public void actionPerformed(ActionEvent e)
					{
						jMenuItemInteractiveSession_actionPerformed(e);
					}
				}
			);

			jMenuThumbnailSettings.add(jMenuThumbnailItemInteractiveSession);

			JCheckBoxMenuItem jCheckBoxThumbnailMenuItemEnable = new JCheckBoxMenuItem(RES.getString("PanelToolbarThumbnail_Enable_Menu_Item"));
			//set the mnemonic
			szMnemonic = RES.getString("PanelToolbarThumbnail_Enable_Menu_Mnemonic");
			if (szMnemonic != null && szMnemonic.length() > 0)
			{
				//set the mnemonic
				jCheckBoxThumbnailMenuItemEnable.setMnemonic(szMnemonic.charAt(0));
			}
			jCheckBoxThumbnailMenuItemEnable.setActionCommand(m_appliancePanels[i].getServerName());
			jCheckBoxThumbnailMenuItemEnable.setBackground(Color.white);
			// Checked state is read once per rebuild, which is why the menu is rebuilt on every
			// showing.
			jCheckBoxThumbnailMenuItemEnable.setSelected(m_appliancePanels[i].isScanEnabled());
			jCheckBoxThumbnailMenuItemEnable.addActionListener(
				new ActionListener()
				{
					public void actionPerformed(ActionEvent e)
					{
						jCheckBoxMenuItemEnable_actionPerformed(e);
					}
				}
			);

			jMenuThumbnailSettings.add(jCheckBoxThumbnailMenuItemEnable);

			//the credentials item is only offered for application type 1
			if(m_nApplication == ApplianceSession.PROJECT_AVWORKS_NAUTILUS)
			{
				JMenuItem jMenuItemCredentials = new JMenuItem(RES.getString("PanelToolbarThumbnail_Credentials_Menu_Item"));
				//set the mnemonic
				szMnemonic = RES.getString("PanelToolbarThumbnail_Credentials_Menu_Mnemonic");
				if (szMnemonic != null && szMnemonic.length() > 0)
				{
					//set the mnemonic
					jMenuItemCredentials.setMnemonic(szMnemonic.charAt(0));
				}
				jMenuItemCredentials.setActionCommand(m_appliancePanels[i].getServerName());
				jMenuItemCredentials.setBackground(Color.white);
				jMenuItemCredentials.addActionListener(
					new ActionListener()
					{
						public void actionPerformed(ActionEvent e)
						{
							jMenuItemSetCredentials_actionPerformed(e);
						}
					}
				);

				jMenuThumbnailSettings.add(jMenuItemCredentials);
			}
			m_menuThumbnails.add(jMenuThumbnailSettings);
		}
	}

	/***********************************************
	*               Event listeners                *
	***********************************************/

	/**
	*	Event ActionListener for the interactive session menu item.
	*/
	void jMenuItemInteractiveSession_actionPerformed(ActionEvent e)
	{
		//get the action command - this is the server name
		String szServerName = e.getActionCommand();
		for (int i = 0; i < m_appliancePanels.length; i++)
		{
			if (m_appliancePanels[i].getServerName().compareTo(szServerName) == 0)
			{
				//launch the interactive session in a new thread
				final int nIndex = i;
				// Runs on a new thread so the menu action returns without waiting for the launch
				// to finish.
				Thread t =
					new Thread(new Runnable()
					{
						public void run()
						{
							//launch the interactive session
							m_appliancePanels[nIndex].launchInteractiveSession();
						}
					});
				t.start();
				// Only the first panel with a matching name is launched.
				break;
			}
		}
	}

	/**
	*	Event ActionListener for the enable menu item.
	*/
	void jCheckBoxMenuItemEnable_actionPerformed(ActionEvent e)
	{
		//get the action command - this is the server name
		String szServerName = e.getActionCommand();
		// There is no break, so every panel whose server name matches is toggled, not just the
		// first.
		for (int i = 0; i < m_appliancePanels.length; i++)
		{
			if (m_appliancePanels[i].getServerName().compareTo(szServerName) == 0)
			{
				//get the current enable status and toggle it
				m_appliancePanels[i].setScanEnabled(!m_appliancePanels[i].isScanEnabled());
			}
		}
	}

	/**
	*	Event ActionListener for the set credentials menu item.
	*/
	void jMenuItemSetCredentials_actionPerformed(ActionEvent e)
	{
		//get the action command - this is the server name
		String szServerName = e.getActionCommand();
		for (int i = 0; i < m_appliancePanels.length; i++)
		{
			// Stops at the first match, so only one panel handles the credentials request.
			if (m_appliancePanels[i].getServerName().compareTo(szServerName) == 0)
			{
				//set the credentials
				m_appliancePanels[i].jMenuItemSetCredentials_actionPerformed(e);
				break;
			}
		}
	}

	/**
	*	The class implements a popup menu listener for the toolbar menus.
	*/
	private class ToolbarPopupMenuListener implements PopupMenuListener
	{
	    /**
	    *	Constructor
	    */
	    public ToolbarPopupMenuListener()
	    {
	    }

		/**
	    *	This method is called when the popup menu is canceled.
	    */
		public void popupMenuCanceled(PopupMenuEvent e)
		{
			//indicate that the menu is not down
			setMenuDown(false);
		}

	    /**
	    *	This method is called before the popup menu becomes invisible.  This method can be called due
		*   to the menu being deselected or the toolbar item being selected.
	    *
	    *	@param e an event object that identifies the popup menu to become invisible
	    */
	    public void popupMenuWillBecomeInvisible(PopupMenuEvent e)
	    {
			//indicate that the menu is not down
			setMenuDown(false);
	    }

	    /**
	    *	This method is called before the popup menu becomes visible.
	    *
	    *   @param e an event object that identifies the popup menu to be displayed
	    */
	    public void popupMenuWillBecomeVisible(PopupMenuEvent e)
	    {
			//indicate that the menu is down
			setMenuDown(true);
			((JPopupMenu)e.getSource()).requestFocus();
	    }
	}
}
