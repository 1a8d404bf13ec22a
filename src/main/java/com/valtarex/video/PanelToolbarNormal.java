/*
 * Builds and drives the popup-menu toolbar of the video viewer window. createMenus lays out the
 * File, View, Macros, Tools and Help menu buttons from left to right. createTitle adds a title in
 * full screen mode, and createToolbarButtons lays out function buttons, macro buttons, status
 * indicators and the full-screen controls; each of these returns the next free x position. Most
 * actions forward to the shared ApplianceSession, and several pause the video queue around modal
 * dialogs. The constructor registers the instance as drive-change, disk-mapping and option-change
 * listener, and terminate undoes that registration and releases the menus. Callbacks from other
 * threads are moved to the event dispatch thread before they touch Swing components.
 */
package com.valtarex.video;

import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;
import com.valtarex.lib.util.ClassLoading;
import com.valtarex.lib.util.OS;
import com.valtarex.lib.util.ResourceManager;

import java.awt.Color;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.HeadlessException;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.geom.Rectangle2D;
import java.io.File;
import java.io.IOException;
import java.text.MessageFormat;
import java.util.Enumeration;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.Vector;

import javax.swing.ButtonGroup;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;
import javax.swing.filechooser.FileFilter;

// ----------------------------------------------------------------------------
// The normal JPanelToolbar which uses popup menus.
// ----------------------------------------------------------------------------
public class PanelToolbarNormal extends PanelToolbar
		implements
			InterfaceLocalDriveChangeListener,
			InterfaceDiskMappingListener,
			InterfaceApplianceOptionChangeListener {
	public static final String CNAME = "PanelToolbarNormal"; //$NON-NLS-1$

	// ----------------------------------
	// Members.
	// ----------------------------------

	static ResourceManager RES = ResourceManager.getManager("com.valtarex.video.Res");; //$NON-NLS-1$

	/**
	 * Horizontal gap in pixels that createMenus leaves after each menu button; the Help button
	 * gets twice this gap before the returned position.
	 */
	private static final int MENU_BUTTON_SPACING = 5;

	/**
	 * BrandNaming key read by the constructor; when it yields false the Macros menu offers
	 * group-selection radio items instead of the configuration entries.
	 */
	private static final String VIDEO_VIEWER_MACRO_EDITOR_KEY = "VideoViewerMacroEditor";

	/**
	 * Images for the restore and close buttons that createToolbarButtons adds in full screen mode;
	 * the constructor loads them and waits for them, and terminate clears them.
	 */
	private Image m_imageFullScreen = null;

	private Image m_imageCloseUp = null;

	private boolean m_bFileMenuSelected = false;

	private boolean m_bViewMenuSelected = false;

	private boolean m_bMacrosMenuSelected = false;

	private boolean m_bToolsMenuSelected = false;

	private boolean m_bHelpMenuSelected = false;

	/**
	 * Chooses the Macros menu mode. True shows the Configure submenu with the dialog entries, and
	 * false shows radio items for picking the selected macro group. The constructor decides it
	 * once, and MenuMacroActionListener reads it on every command.
	 */
	private boolean m_bDisplayMacroEditor = true;

	/**
	 * Guard flag for launchVirtualMedia; it is written both from the event thread that starts a
	 * launch and from the launch thread that ends it.
	 */
	private boolean m_bVirtualMediaLaunching = false;

	private JPanelAppliance m_appliancePanel;

	private String m_szHelpURL;

	/**
	 * True when this toolbar belongs to a full-screen window; only the full-screen constructor
	 * sets it. It adds the title, the restore and close buttons and two extra button slots, and it
	 * limits the scale submenu.
	 */
	private boolean m_bFullScreen = false;

	/**
	 * View menu check item for full screen; its enabled state is recomputed each time the View
	 * menu opens.
	 */
	private JCheckBoxMenuItem m_cbMenuItemFullScreen;

	/**
	 * One popup per menu button, all created in createMenus; terminate treats a non-null
	 * m_puMenuFile as the sign that all five exist.
	 */
	private JPopupMenuToolbar m_puMenuFile;
	private JPopupMenuToolbar m_puMenuView;
	private JPopupMenuToolbar m_puMenuMacros;
	private JPopupMenuToolbar m_puMenuTools;
	private JPopupMenuToolbar m_puMenuHelp;

	/**
	 * Cascade submenus of the View menu. setViewSizeMenuItems relies on the order of the items in
	 * the scale submenu, and setViewColorMenuItems relies on the order of those in the color
	 * submenu.
	 */
	private JMenu m_cascadeMenuScale;
	private JMenu m_cascadeMenuColor;

	/**
	 * Tools menu items whose enabled state is recomputed each time the Tools menu opens.
	 */
	private JMenuItem m_miAutomaticVideoAdjust;
	private JMenuItem m_miManualVideoAdjust;

	private JMenuItem m_miSessionOptions;
	/**
	 * Optional Tools menu items: power control, virtual media and exclusive mode stay null unless
	 * the matching OptionsFile switch added them, and each use checks for null first.
	 */
	private JMenuItem m_miPowerControl = null;
	private JMenuItem m_miSingleCursorMode;
	private JMenuItem m_miVirtualMedia = null;
	private JMenuItem m_miConnectedUsers;
	private JCheckBoxMenuItem m_cbmiExclusiveMode = null;

	/**
	 * Icon set picked in the constructor by console type; menu items and toolbar buttons look
	 * their icons up in it by index.
	 */
	private Icons m_icons;

	/**
	 * Shared listener attached to every macro, group and configure item that the Macros menu
	 * rebuilds on each opening.
	 */
	private MenuMacroActionListener m_menuMacroActionListener;

	/**
	 * Slots of m_aToolbarButtons that createToolbarButtons records for specific function buttons,
	 * so later state updates can reach them; -1 means the current toolbar has no such button.
	 */
	private int m_nSingleCursorModeToolbarButtonIndex = -1;

	private int m_nVirtualMediaToolbarButtonIndex = -1;

	private int m_nPowerControlToolbarButtonIndex = -1;

	private int m_nAutoVideoAdjustToolbarButtonIndex = -1;

	private int m_nManualVideoAdjustToolbarButtonIndex = -1;

	/**
	 * Smart card cascade in the Tools menu. It is created only when the SmartCardEnabled option is
	 * on, and createSmartCardSubMenu refills it whenever local drives change.
	 */
	private JMenu m_cascadeMenuSmartCard = null;

	/**
	 * The "no smart card" radio item. It is created once and added again on every rebuild, so its
	 * listener is attached only once, and it is always item 0 of the smart card cascade.
	 */
	private JRadioButtonMenuItem m_rbNoSmartCard = null;

	// ----------------------------------
	// Constructors.
	// ----------------------------------

	// ----------------------------------------------------------------------------
	// The constructor when not in full screen mode.
	// ----------------------------------------------------------------------------
	public PanelToolbarNormal(final int nXCentered, final int nY, final int nMaxWidth, final Frame parent, final int nHWND,
			final JPanelAppliance appliancePanel, final String szHelpURL,
			final ApplianceSession applianceSession, final boolean bToolbarInitiallyLockedInPlace,
			final boolean bToolbarPermanentlyLockedInPlace, final int nHideTimeout) {
		// m_applianceSession, read below and throughout the class, is an inherited field and is
		// not assigned in this class.
		super(nXCentered, nY, nMaxWidth, parent, nHWND, applianceSession, bToolbarInitiallyLockedInPlace, bToolbarPermanentlyLockedInPlace,
				nHideTimeout);

		Trace.logInfo("VideoViewerTrace", "PanelToolbarNormal constructor"); //$NON-NLS-1$ //$NON-NLS-2$

		// Set the panel and version file data
		m_appliancePanel = appliancePanel;
		m_szHelpURL = szHelpURL;

		// Create the icons.
		m_icons = (isStingray() ? new IconsStingray() : (isNautilusObwi() ? new IconsNautilusObwi() : new Icons()));

		// Get the images.
		m_imageFullScreen = getToolkit().createImage(PanelToolbar.class.getResource("images/full screen up.gif")); //$NON-NLS-1$
		// Toolkit image creation can return before the image data is loaded; the MediaTracker
		// below blocks until both images have loaded.
		m_imageCloseUp = getToolkit().createImage(PanelToolbar.class.getResource("images/close up.gif")); //$NON-NLS-1$

		// Wait for the images to load.
		MediaTracker tracker = new MediaTracker(new Container());
		// A throwaway Container serves only as the tracker's component. Each image gets its own
		// ID, so the two waitForID calls wait for them one after the other.
		tracker.addImage(m_imageFullScreen, 0);
		tracker.addImage(m_imageCloseUp, 1);
		// An interrupt ends the wait early and is ignored, so the images may still be loading when
		// the constructor goes on.
		try {
			tracker.waitForID(0);
			tracker.waitForID(1);
		} catch (InterruptedException e) {
			// NOP
		}

		// Do we show the macro editor dialog or the macro selection menu?
		m_bDisplayMacroEditor = BrandNaming.getBoolean(VIDEO_VIEWER_MACRO_EDITOR_KEY, true)
				&& !m_applianceSession.isPPPConnection() && isStingray() == false && isNautilusObwi() == false;

		// Register for local drive change and disk mapping.
		m_applianceSession.registerLocalDriveChangeListener(this);
		// terminate removes all three registrations; until then the session can call the listener
		// methods below.
		m_applianceSession.registerDiskMappingListener(this);
		m_applianceSession.registerApplianceOptionChangeListener(this);
	}

	// ----------------------------------------------------------------------------
	// The constructor with the full screen mode given.
	// ----------------------------------------------------------------------------
	public PanelToolbarNormal(final int nXCentered, final int nY, final int nMaxWidth, final JFrame parent,
			final int nHWND, final JPanelAppliance appliancePanel, final String szHelpURL,
			final ApplianceSession applianceSession, final boolean bToolbarInitiallyLockedInPlace,
			final boolean bToolbarPermanentlyLockedInPlace, final boolean bFullScreen, final int nHideTimeout) {
		// The delegated constructor runs while m_bFullScreen is still false, and the flag is set
		// only after it returns, so nothing in that constructor sees full screen mode.
		this(nXCentered, nY, nMaxWidth, parent, nHWND, appliancePanel, szHelpURL, applianceSession,
				bToolbarInitiallyLockedInPlace, bToolbarPermanentlyLockedInPlace, nHideTimeout);
		m_bFullScreen = bFullScreen;
	}

	// ----------------------------------
	// Methods.
	// ----------------------------------

	// ----------------------------------------------------------------------------
	// Display the keyboard macros configuration dialog.
	// ----------------------------------------------------------------------------
	private void displayMacrosDialog() {
		// The dialog is modal, so setVisible blocks until the user closes it;
		// MenuMacroActionListener pauses the video queue around this call.
		JDialogMacros dlgMacros = new JDialogMacros(m_parent, m_appliancePanel.getApplianceSession(), m_szHelpURL);
		dlgMacros.setModal(true);
		dlgMacros.setVisible(true);
	}

	// ----------------------------------------------------------------------------
	// Display the keyboard macro group configuration dialog.
	// ----------------------------------------------------------------------------
	private void displayMacroGroupsDialog() {
		// This dialog is parented to the appliance window instead of m_parent, and the cast
		// requires that window to be a Frame.
		JDialogMacroGroups dlgMacroGroups = new JDialogMacroGroups(
				(Frame) m_applianceSession.getApplianceWindow(), m_applianceSession, m_szHelpURL);
		dlgMacroGroups.setModal(true);
		dlgMacroGroups.setVisible(true);
	}

	// ----------------------------------------------------------------------------
	// Create the menus.
	// ----------------------------------------------------------------------------
	protected int createMenus(final PanelMenuButtons panel, int nXPos, Graphics g) {
		// Builds the five popup menus and their buttons from nXPos rightwards and returns the x
		// just past the last one. Example: starting at 10 with a 40 pixel File button, the View
		// button starts at 10 + 40 + 5 = 55.
		Trace.logInfo("VideoViewerTrace", "PanelToolbarNormal.createMenus"); //$NON-NLS-1$ //$NON-NLS-2$
		int nLeft = nXPos;

		// ----------------------------
		// -- m_menuMacroActionListener
		// ----------------------------
		m_menuMacroActionListener = new MenuMacroActionListener();

		ActionListener menuMacroActionListener = new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				Trace.logInfo("VideoViewerTrace", "PanelToolbarNormal menuMacroActionListener actionCommand:" + ae.getActionCommand()); //$NON-NLS-1$ //$NON-NLS-2$
				if (!m_bDisplayMacroEditor) {
					// select a KeyboardMacroGroup
					ApplianceSessionInfo asi = m_applianceSession.getPersistentData();
					KeyboardMacroGroup[] aGroups = asi.getMacroGroups(true, true);
					for (int ii = 0; ii < aGroups.length; ii++) {
						// A command equal to a group name, ignoring case, selects that group and
						// returns at once, so it is never looked up as a macro.
						if (ae.getActionCommand().equalsIgnoreCase(aGroups[ii].getName())) {
							try {
								asi.setSelectedMacroGroup(aGroups[ii]);
								// The change to asi takes effect through setPersistentData; a
								// failure is logged, and the command still counts as handled.
								m_applianceSession.setPersistentData(asi);
							} catch (ExceptionRequestFailed er) {
								Trace.logError("VideoViewerTrace", er.getMessage(), er); //$NON-NLS-1$
							}
							return;
						}
					}

					// check for a macro
					KeyboardMacro macro = asi.getMacro(ae.getActionCommand());
					if (macro != null) {
						m_applianceSession.cmdSendMacroKeystrokes(macro);
					}
				} else {
					// Configure Key Macros menu item?
					if (ae.getActionCommand().equalsIgnoreCase(RES.getString("PanelToolbarNormal_Configure_Macros"))) //$NON-NLS-1$
					{
						// Display the Configure Key Macros dialog. First didable the video.
						m_appliancePanel.setVideoQueueSleepTimeDeactivated();
						// The video queue is paused before this modal dialog and resumed once
						// setVisible returns, which is after the dialog closes.
						JDialogMacros dlgMacros = new JDialogMacros(m_parent,
								m_appliancePanel.getApplianceSession(), m_szHelpURL);
						dlgMacros.setModal(true);
						dlgMacros.setVisible(true);
						m_appliancePanel.setVideoQueueSleepTimeActivated();

					} else if (ae.getActionCommand().compareTo(
							RES.getString("PanelToolbarNormal_Configure_Macro_Groups")) == 0) //$NON-NLS-1$
					{
						// Configure Key Macro Groups menu item?
						// Display the Configure Key Macro Groups dialog.
						JDialogMacroGroups dlgMacroGroups = new JDialogMacroGroups(
								(Frame) m_applianceSession.getApplianceWindow(), m_applianceSession, m_szHelpURL);
						// This branch matches the command exactly with compareTo, unlike the
						// case-insensitive match above, and it does not pause the video.
						dlgMacroGroups.setModal(true);
						dlgMacroGroups.setVisible(true);
					} else {
						// Any other command is taken as a macro ID and looked up in the live
						// persistent data; an unknown ID sends nothing.
						KeyboardMacro macro = m_applianceSession.getPersistentDataReference().getMacro(
								ae.getActionCommand());
						if (macro != null) {
							m_applianceSession.cmdSendMacroKeystrokes(macro);
						}
					}
				}
			}
		};

		// ----------------------------
		// File Menu and Items.
		// ----------------------------

		// Menu
		m_puMenuFile = new JPopupMenuToolbar(panel);
		// Each popup gets a ToolbarPopupMenuListener, which keeps the toolbar's menu-down state in
		// step with the popup and refreshes item states when View or Tools opens.
		m_puMenuFile.addPopupMenuListener(new ToolbarPopupMenuListener());

		// Capture to clipboard.
		MenuItemToolbar miCaptureToClipboard = new MenuItemToolbar(RES
				.getString("PanelToolbarNormal_CaptureToClipboard"), 4, 4, //$NON-NLS-1$
				RES.getString("PanelToolbarNormal_CaptureToClipboard_Mnemonic")); //$NON-NLS-1$
		// The wait cursor is set on the video panel before the capture and reset after it; both
		// steps and the capture run on the event thread inside this listener.
		miCaptureToClipboard.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				Trace.logInfo("VideoViewerTrace", "PanelToolbarNormal capture to clipboard menu item action listener"); //$NON-NLS-1$ //$NON-NLS-2$

				// Set the _busy_ cursor.
				m_appliancePanel.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

				// Capture the screen to the clipboard.
				GuiUtils guiUtils = new GuiUtils();
				guiUtils.captureToClipboard(m_appliancePanel);

				// Set the _normal_ cursor.
				m_appliancePanel.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
			}
		});
		m_puMenuFile.add(miCaptureToClipboard);
		// Disabled screen capture on Linux
		if (OS.isLinux() || OS.isSolaris()) {
			// The clipboard capture item is disabled when the OS is Linux or Solaris and enabled
			// on every other OS.
			miCaptureToClipboard.setEnabled(false);
		} else {
			miCaptureToClipboard.setEnabled(true);
		}

		// Capture to file.
		MenuItemToolbar miCaptureToFile = new MenuItemToolbar(RES
				.getString("PanelToolbarNormal_CaptureToFile"), 3, 3, RES.getString("PanelToolbarNormal_CaptureToFile_Mnemonic")); //$NON-NLS-1$ //$NON-NLS-2$
		// Same wait-cursor pattern as the clipboard capture, but this item stays enabled on every
		// OS.
		miCaptureToFile.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				Trace.logInfo("VideoViewerTrace", "PanelToolbarNormal capture to file menu item action listener"); //$NON-NLS-1$ //$NON-NLS-2$

				// Set the _busy_ cursor.
				m_appliancePanel.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

				// Capture the screen to a file.
				GuiUtils guiUtils = new GuiUtils();
				guiUtils.captureToFile(m_appliancePanel);

				// Set the _normal_ cursor.
				m_appliancePanel.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
			}
		});
		m_puMenuFile.add(miCaptureToFile);

		// ---------------------
		// Add the Exit Item
		// ---------------------
		m_puMenuFile.addSeparator();

		// The Exit item passes the same clear.gif image for both its icon states, so its icon does
		// not change on rollover.
		MenuItemToolbar miExit = new MenuItemToolbar(RES.getString("PanelToolbarNormal_Exit"), new ImageIcon( //$NON-NLS-1$
				JFrameViewer.class.getResource("images/clear.gif")), new ImageIcon( //$NON-NLS-1$
				JFrameViewer.class.getResource("images/clear.gif")), //$NON-NLS-1$
				RES.getString("PanelToolbarNormal_Exit_Mnemonic")); //$NON-NLS-1$
		miExit.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				// Close the session.
				Trace.logInfo("VideoViewerTrace", "PanelToolbarNormal exit menu item action listener"); //$NON-NLS-1$ //$NON-NLS-2$

				// Confirmation is asked only in locked mode when reserve mode is not active. Any
				// answer other than Yes, including closing the dialog, leaves the session running.
				if (m_applianceSession.isLockedMode()
						&& !m_applianceSession.isReserveModeActive()) {
					String szText = RES.getString("PanelToolbarNormal_DO_YOU_WANT_TO_CLOSE_THIS_SESSION_LOCK_WARNING");

					if (JOptionPane.showConfirmDialog(m_parent, szText,
									RES.getString("PanelToolbarNormal_CLOSE_SESSION_REQUESTED"),
									JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE) != 0) {
						return;
					}
				}
				
				// The stop event is logged first, and only then is the session terminated.
				m_applianceSession.logEventSession(ApplianceSessionInfo.EVENT_SESSON_STOPPED);
				Trace.logInfo("VideoViewerTrace", "PanelToolbarNormal menu exit pressed, terminating session"); //$NON-NLS-1$ //$NON-NLS-2$
				m_applianceSession.terminateSession();
			}
		});
		m_puMenuFile.add(miExit);

		// Add the file menu button.
		int nWdth = new PanelToolbar.MenuButton(panel, RES.getString("PanelToolbarNormal_File"), nLeft, //$NON-NLS-1$
				m_puMenuFile).getBounds().width;
		// The menu button is placed at nLeft, and its width plus the fixed spacing moves nLeft to
		// where the next menu button starts.
		nLeft += nWdth + MENU_BUTTON_SPACING;

		// ----------------------------
		// View Menu and Items.
		// ----------------------------

		// Menu
		m_puMenuView = new JPopupMenuToolbar(panel);
		m_puMenuView.addPopupMenuListener(new ToolbarPopupMenuListener());

		// ---------------------
		// Add the Refresh Item
		// ---------------------
		MenuItemToolbar miRefresh = new MenuItemToolbar(RES.getString("PanelToolbarNormal_Refresh"), 1, 1, //$NON-NLS-1$
				RES.getString("PanelToolbarNormal_Refresh_Mnemonic")); //$NON-NLS-1$
		// A refresh failure is only logged, and the menu stays usable.
		miRefresh.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				Trace.logInfo("VideoViewerTrace", "PanelToolbarNormal refresh menu item action listener"); //$NON-NLS-1$ //$NON-NLS-2$

				try {
					m_applianceSession.cmdRefreshPane();
				} catch (IOException e) {
					Trace.logError("VideoViewerTrace", "refresh error", e); //$NON-NLS-1$ //$NON-NLS-2$
				}
			}
		});
		m_puMenuView.add(miRefresh);

		// -------------------------------------
		// Add the Full Screen Checkbox Item
		// -------------------------------------

		// Create the full screen menu item.
		String szMenuFullScreen = RES.getString("PanelToolbarNormal_Full_Screen"); //$NON-NLS-1$
		// On Linux and Solaris the label gets three leading spaces; only the displayed text
		// changes.
		if (OS.isLinux() || OS.isSolaris()) {
			szMenuFullScreen = "   " + RES.getString("PanelToolbarNormal_Full_Screen"); //$NON-NLS-1$
		}
		m_cbMenuItemFullScreen = new JCheckBoxMenuItem(szMenuFullScreen);
		// The initial check mark comes from m_bFullScreen, which holds the constructor argument
		// when the full-screen constructor was used.
		m_cbMenuItemFullScreen.setSelected(m_bFullScreen);

		String szMnemonic = RES.getString("PanelToolbarNormal_Full_Screen_Mnemonic"); //$NON-NLS-1$
		// A missing or empty mnemonic string leaves the item without a mnemonic; otherwise only
		// its first character is used. The same rule is repeated for the other items below.
		if (szMnemonic != null && szMnemonic.length() > 0) {
			m_cbMenuItemFullScreen.setMnemonic(szMnemonic.charAt(0));
		}
		m_cbMenuItemFullScreen.setBackground(Color.white);

		// The window toggle runs on a new thread, so this listener returns to the event loop while
		// the window switches modes.
		m_cbMenuItemFullScreen.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				// Toggle full screen on a separate thread.
				Thread thread = new Thread(new Runnable() {
					public void run() {
						m_applianceSession.getApplianceWindow().fullScreenToggle();

					}
				});
				// A JCheckBoxMenuItem has already flipped its own state on the click before action
				// listeners run, so the inversion that follows returns the mark to the value it
				// had before the click.
				thread.start();

				// Toggle the checkbox item.
				m_cbMenuItemFullScreen.setSelected(!m_cbMenuItemFullScreen.isSelected());
			}
		});
		m_puMenuView.add(m_cbMenuItemFullScreen);

		// ---------------------
		// Add the Full Cascades
		// ---------------------
		m_puMenuView.addSeparator();

		// =======================
		// == SUB MENU SCALE
		m_cascadeMenuScale = new JMenu(RES.getString("PanelToolbarNormal_Manual_Scale")); //$NON-NLS-1$
		// The scale items are built once here. Their radio marks are reset from the live session
		// each time the submenu opens, and their visibility is reset each time the View menu
		// opens.
		m_cascadeMenuScale.setIcon(new ImageIcon(JFrameViewer.class.getResource("images/clear.gif"))); //$NON-NLS-1$
		szMnemonic = RES.getString("PanelToolbarNormal_Manual_Scale_Mnemonic"); //$NON-NLS-1$
		if (szMnemonic != null && szMnemonic.length() > 0) {
			m_cascadeMenuScale.setMnemonic(szMnemonic.charAt(0));
		}
		m_cascadeMenuScale.setBackground(Color.white);

		// Update the selection of the "Scale" items when the menu is selected
		m_cascadeMenuScale.addMenuListener(new MenuListener() {
			public void menuCanceled(MenuEvent ae) {
				// NOP
			}

			public void menuDeselected(MenuEvent ae) {
				// NOP
			}

			public void menuSelected(MenuEvent ae) {
				Trace.logInfo("VideoViewerTrace", "PanelToolbarNormal.cascadeMenuManualScale menuSelected)"); //$NON-NLS-1$ //$NON-NLS-2$
				// Runs whenever the submenu is opened, so the marks show the current scale mode
				// and pane size rather than the last click.
				setViewSizeMenuItems(m_cascadeMenuScale);
			}
		});

		// Create all items for sub menu "Scale"
		createScalingSubMenu(m_cascadeMenuScale);

		m_puMenuView.add(m_cascadeMenuScale);

		// =======================
		// == SUB MENU Color
		m_cascadeMenuColor = new JMenu(RES.getString("PanelToolbarNormal_Color")); //$NON-NLS-1$
		m_cascadeMenuColor.setIcon(new ImageIcon(JFrameViewer.class.getResource("images/clear.gif"))); //$NON-NLS-1$
		szMnemonic = RES.getString("PanelToolbarNormal_Color_Mnemonic"); //$NON-NLS-1$
		if (szMnemonic != null && szMnemonic.length() > 0) {
			m_cascadeMenuColor.setMnemonic(szMnemonic.charAt(0));
		}
		m_cascadeMenuColor.setBackground(Color.white);

		// The initial enabled state depends only on the scaling permission. Each time the View
		// popup opens, it adds the color depth and encoding conditions.
		Trace.logInfo("VideoViewerTrace", "PanelToolbarNormal.createMenus areScalingControlsEnabled: " + m_applianceSession.areScalingControlsEnabled()); //$NON-NLS-1$ //$NON-NLS-2$
		// disable this submenu based on permissions
		m_cascadeMenuColor.setEnabled(m_applianceSession.areScalingControlsEnabled());

		m_cascadeMenuColor.addMenuListener(new MenuListener() {
			public void menuCanceled(MenuEvent ae) {
				// NOP
			}

			public void menuDeselected(MenuEvent ae) {
				// NOP
			}

			public void menuSelected(MenuEvent ae) {
				Trace.logInfo("VideoViewerTrace", "PanelToolbarNormal.cascadeMenuColor menuSelected)"); //$NON-NLS-1$ //$NON-NLS-2$
				// Runs whenever the color submenu opens, so the checked item matches the session's
				// current color depth.
				setViewColorMenuItems(m_cascadeMenuColor);
			}
		});

		// Items are added in the order 15-bit, 12-bit, 9-bit, gray scale, or only 9-bit and gray
		// scale when isNEC() is true. setViewColorMenuItems addresses the items by these
		// positions, so the order must not change.
		JRadioButtonMenuItem rbmiColor15 = null;
		if (isNEC() == false) {
			rbmiColor15 = new JRadioButtonMenuItem(RES.getString("PanelToolbarNormal_Color15Bit")); //$NON-NLS-1$
			szMnemonic = RES.getString("PanelToolbarNormal_Color15Bit_Mnemonic"); //$NON-NLS-1$
			if (szMnemonic != null && szMnemonic.length() > 0) {
				rbmiColor15.setMnemonic(szMnemonic.charAt(0));
			}
			rbmiColor15.setBackground(Color.white);
			rbmiColor15.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent ae) {
					try {
						ApplianceSessionInfo asi = m_applianceSession.getPersistentDataReference();
						// Sends depth 15 together with the current background refresh setting from
						// the live persistent data; failures are only logged.
						m_applianceSession.cmdVideoSetColorDepth(15,
								asi.isBackgroundRefresh());
					} catch (IOException e) {
						Trace.logError("VideoViewerTrace", e.getMessage(), e); //$NON-NLS-1$
					}
				}
			});
			m_cascadeMenuColor.add(rbmiColor15);
		}

		JRadioButtonMenuItem rbmiColor12 = null;
		if (isNEC() == false) {
			rbmiColor12 = new JRadioButtonMenuItem(RES.getString("PanelToolbarNormal_Color12Bit")); //$NON-NLS-1$
			szMnemonic = RES.getString("PanelToolbarNormal_Color12Bit_Mnemonic"); //$NON-NLS-1$
			if (szMnemonic != null && szMnemonic.length() > 0) {
				rbmiColor12.setMnemonic(szMnemonic.charAt(0));
			}
			rbmiColor12.setBackground(Color.white);
			rbmiColor12.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent ae) {
					try {
						ApplianceSessionInfo asi = m_applianceSession.getPersistentDataReference();
						m_applianceSession.cmdVideoSetColorDepth(12,
								asi.isBackgroundRefresh());
					} catch (IOException e) {
						Trace.logError("VideoViewerTrace", e.getMessage(), e); //$NON-NLS-1$
					}
				}
			});
			m_cascadeMenuColor.add(rbmiColor12);
		}

		JRadioButtonMenuItem rbmiColor09 = null;
		if (isNEC() == false) {
			rbmiColor09 = new JRadioButtonMenuItem(RES.getString("PanelToolbarNormal_Color9Bit")); //$NON-NLS-1$
			szMnemonic = RES.getString("PanelToolbarNormal_Color9Bit_Mnemonic"); //$NON-NLS-1$
			if (szMnemonic != null && szMnemonic.length() > 0) {
				rbmiColor09.setMnemonic(szMnemonic.charAt(0));
			}
		} else {
			// For isNEC() the 9-bit item carries the plain Color label and becomes item 0 of the
			// submenu.
			rbmiColor09 = new JRadioButtonMenuItem(RES.getString("PanelToolbarNormal_Color")); //$NON-NLS-1$
			szMnemonic = RES.getString("PanelToolbarNormal_Color_Mnemonic"); //$NON-NLS-1$
			if (szMnemonic != null && szMnemonic.length() > 0) {
				rbmiColor09.setMnemonic(szMnemonic.charAt(0));
			}
		}
		rbmiColor09.setBackground(Color.white);
		rbmiColor09.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				try {
					ApplianceSessionInfo asi = m_applianceSession.getPersistentDataReference();
					m_applianceSession.cmdVideoSetColorDepth(9,
							asi.isBackgroundRefresh());
				} catch (IOException e) {
					Trace.logError("VideoViewerTrace", e.getMessage(), e); //$NON-NLS-1$
				}
			}
		});
		m_cascadeMenuColor.add(rbmiColor09);

		JRadioButtonMenuItem rbmiColorGS = null;
		if (isNEC() == false) {
			rbmiColorGS = new JRadioButtonMenuItem(RES.getString("PanelToolbarNormal_ColorGrayScale")); //$NON-NLS-1$
			szMnemonic = RES.getString("PanelToolbarNormal_ColorGrayScale_Mnemonic"); //$NON-NLS-1$
			if (szMnemonic != null && szMnemonic.length() > 0) {
				rbmiColorGS.setMnemonic(szMnemonic.charAt(0));
			}
		} else {
			rbmiColorGS = new JRadioButtonMenuItem(RES.getString("PanelToolbarNormal_Gray_Scale")); //$NON-NLS-1$
			szMnemonic = RES.getString("PanelToolbarNormal_Gray_Scale_Mnemonic"); //$NON-NLS-1$
			if (szMnemonic != null && szMnemonic.length() > 0) {
				rbmiColorGS.setMnemonic(szMnemonic.charAt(0));
			}
		}
		rbmiColorGS.setBackground(Color.white);
		rbmiColorGS.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				try {
					ApplianceSessionInfo asi = m_applianceSession.getPersistentDataReference();
					// Gray scale is sent as depth 3, the value that setViewColorMenuItems maps to
					// the gray scale item.
					m_applianceSession.cmdVideoSetColorDepth(3,
							asi.isBackgroundRefresh());
				} catch (IOException e) {
					Trace.logError("VideoViewerTrace", e.getMessage(), e); //$NON-NLS-1$
				}
			}
		});
		m_cascadeMenuColor.add(rbmiColorGS);

		m_puMenuView.add(m_cascadeMenuColor);

		// ---------------------
		// Add the Connected Users Item
		// ---------------------

		m_puMenuView.addSeparator();

		m_miConnectedUsers = new MenuItemToolbar(RES.getString("PanelToolbarNormal_ConnectedUsers"), 5, 5, //$NON-NLS-1$
				RES.getString("PanelToolbarNormal_ConnectedUsers_Mnemonic")); //$NON-NLS-1$
		m_miConnectedUsers.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				// For KVM and Linux, we need to close the full-screen
				// message.
				if ((OS.isLinux() || OS.isSolaris()) && m_bFullScreen) {
					// Close full screen message by creating a non-modal
					// and hiding it and then destroying it.
					Thread thread = new Thread(new Runnable() {
						// The thread creates a JDialogMessage, keeps it hidden and disposes it
						// straight away. The same sequence appears in every Linux/Solaris
						// full-screen branch of this class.
						public void run() {
							Trace.logInfo("VideoViewerTrace", "Display message"); //$NON-NLS-1$ //$NON-NLS-2$

							JDialogMessage dlgMessage = new JDialogMessage(null, false);

							// Show the dialog.
							dlgMessage.setModal(false);
							dlgMessage.setVisible(false);

							// Get rid of the window.
							dlgMessage.dispose();
						}
					});
					thread.start();
				}

				// Display the connected users dialog.
				JDialogConnectedUsers dlgConnectedUsers = new JDialogConnectedUsers(
						(Frame) m_applianceSession.getApplianceWindow(), m_applianceSession, m_szHelpURL);
				// The dialog is modal, so this listener blocks on the event thread until the
				// dialog closes; the video queue is not paused here.
				dlgConnectedUsers.setModal(true);
				dlgConnectedUsers.setVisible(true);
			}
		});
		m_puMenuView.add(m_miConnectedUsers);

		// Add the view menu button.
		nWdth = new PanelToolbar.MenuButton(panel, RES.getString("PanelToolbarNormal_View"), nLeft, //$NON-NLS-1$
				m_puMenuView).getBounds().width;
		nLeft += nWdth + MENU_BUTTON_SPACING;

		// ----------------------------
		// Macros Menu and Items.
		// ----------------------------

		// Menu
		m_puMenuMacros = new JPopupMenuToolbar(panel);
		// This popup has no fixed items. They are rebuilt from the session's persistent data every
		// time the popup is about to show, so changes to macros or groups appear at the next
		// opening.
		m_puMenuMacros.addPopupMenuListener(new ToolbarPopupMenuListener() {
			public void popupMenuWillBecomeVisible(PopupMenuEvent pme) {
				JPopupMenu suMenu = (JPopupMenu) pme.getSource();
				suMenu.removeAll(); // remove all items

				// get the data from the store
				ApplianceSessionInfo asi = m_applianceSession.getPersistentDataReference();

				// create menu items for all macros
				KeyboardMacroGroup keyboardMacroGroup = asi.getSelectedMacroGroup();
				// With no selected group the popup holds only the separator and the mode submenu.
				if (keyboardMacroGroup != null) {
					// get a ptr to the persistent data
					asi = m_applianceSession.getPersistentDataReference();

					for (int ii = 0; ii < keyboardMacroGroup.size(); ii++) {
						// A group holds macro references that are resolved through the persistent
						// data; a reference that no longer resolves is logged and skipped.
						KeyboardMacro keyboardMacro = asi.getMacro(keyboardMacroGroup.getMacroInGroup(ii));

						if (keyboardMacro != null) {
							MenuItemToolbar miMacro = null;
							// A negative icon index gets the clear.gif image for both icon states
							// instead of an indexed icon.
							if (keyboardMacro.getIconIndex() >= 0) {
								miMacro = new MenuItemToolbar(keyboardMacro.getName(), keyboardMacro.getIconIndex(),
										keyboardMacro.getIconIndex(), ""); //$NON-NLS-1$
							} else {
								miMacro = new MenuItemToolbar(keyboardMacro
										.getName(), new ImageIcon(JFrameViewer.class.getResource("images/clear.gif")), new ImageIcon(JFrameViewer.class.getResource("images/clear.gif")), ""); //$NON-NLS-1$ //$NON-NLS-2$
							}
							miMacro.addActionListener(m_menuMacroActionListener);
							// The action command is the macro ID, which MenuMacroActionListener
							// looks up to send the keystrokes.
							miMacro.setActionCommand(keyboardMacro.getID());

							// Macro items are disabled for stealth and passive connections.
							miMacro.setEnabled(!m_applianceSession.isStealthConnection()
									&& !m_applianceSession.isPassiveConnection());
							suMenu.add(miMacro);
						} else {
							Trace.logInfo("VideoViewerTrace", "keyboard macro null, macro group=" + keyboardMacroGroup.getName() + " nCnt=" + ii + " ID=" + keyboardMacroGroup.getMacroIDs()[ii]); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
						}
					}
				}

				// append a separator
				suMenu.addSeparator();

				// select a KeyboardMacroGroup
				if (!m_bDisplayMacroEditor) {
					// Group-selection mode gives one radio item per group, with the group name as
					// its action command. The item whose name matches the selected group, ignoring
					// case, starts checked.
					JMenu rbSubMenu = new JMenu(RES.getString("PanelToolbarNormal_Display_On_Menu")); //$NON-NLS-1$
					rbSubMenu.setBackground(Color.white);
					KeyboardMacroGroup[] aGroups = asi.getMacroGroups(true, true);
					KeyboardMacroGroup selectedGroup = asi.getSelectedMacroGroup();

					// select a KeyboardMacroGroup
					for (int ii = 0; ii < aGroups.length; ii++) {
						JRadioButtonMenuItem rbMacroGroup = new JRadioButtonMenuItem(aGroups[ii].getName());
						rbMacroGroup.setBackground(Color.white);
						rbMacroGroup.addActionListener(m_menuMacroActionListener);
						rbMacroGroup.setActionCommand(aGroups[ii].getName());
						rbSubMenu.add(rbMacroGroup);

						if (selectedGroup != null && aGroups[ii].getName().equalsIgnoreCase(selectedGroup.getName())) {
							rbMacroGroup.setSelected(true);
						}
					}
					suMenu.add(rbSubMenu);
				} else {
					// Editor mode gives a Configure submenu with two items whose action commands
					// are their localized labels; MenuMacroActionListener compares commands
					// against the same resource strings.
					JMenu subMenu = new JMenu(RES.getString("PanelToolbarNormal_Configure")); //$NON-NLS-1$
					subMenu.setBackground(Color.white);

					JMenuItem mi = new JMenuItem(RES.getString("PanelToolbarNormal_Configure_Macros")); //$NON-NLS-1$
					mi.setIcon(m_icons.getIcon(6));
					mi.setBackground(Color.white);
					mi.addActionListener(m_menuMacroActionListener);
					mi.setActionCommand(RES.getString("PanelToolbarNormal_Configure_Macros")); //$NON-NLS-1$
					subMenu.add(mi);

					mi = new JMenuItem(RES.getString("PanelToolbarNormal_Configure_Macro_Groups")); //$NON-NLS-1$
					mi.setIcon(m_icons.getIcon(7));
					mi.setBackground(Color.white);
					mi.addActionListener(m_menuMacroActionListener);
					mi.setActionCommand(RES.getString("PanelToolbarNormal_Configure_Macro_Groups")); //$NON-NLS-1$
					subMenu.add(mi);

					suMenu.add(subMenu);
				}
				// The base listener still runs last, so the menu-down flag and the focus request
				// also apply to this popup; its View and Tools branches do not match this popup.
				super.popupMenuWillBecomeVisible(pme);
			}
		});

		// Add the macros menu button.
		nWdth = new PanelToolbar.MenuButton(panel, RES.getString("PanelToolbarNormal_Macros"), nLeft, //$NON-NLS-1$
				m_puMenuMacros).getBounds().width;
		nLeft += nWdth + MENU_BUTTON_SPACING;

		// ----------------------------
		// Tools Menu and Items.
		// ----------------------------

		// Menu
		m_puMenuTools = new JPopupMenuToolbar(panel);
		m_puMenuTools.addPopupMenuListener(new ToolbarPopupMenuListener());

		// ---------------------
		// Add the Automatic Video Adjust Item
		// ---------------------
		m_miAutomaticVideoAdjust = new MenuItemToolbar(RES
				.getString("PanelToolbarNormal_Automatic_Video_Adjust"), 8, 8, //$NON-NLS-1$
				RES.getString("PanelToolbarNormal_Automatic_Video_Adjust_Mnemonic"));//$NON-NLS-1$
		m_miAutomaticVideoAdjust.addActionListener(new ActionListener() {
			public void actionPerformed(final ActionEvent ae) {
				try {
					m_applianceSession.cmdAutoAdjustVideo();
				} catch (IOException e) {
					Trace.logError("VideoViewerTrace", "Automatic video adjust error", e); //$NON-NLS-1$ //$NON-NLS-2$
				}
			}
		});

		m_puMenuTools.add(m_miAutomaticVideoAdjust);

		// ---------------------
		// Add the Manual Video Adjust Item
		// ---------------------
		m_miManualVideoAdjust = new MenuItemToolbar(RES
				.getString("PanelToolbarNormal_Manual_Video_Adjust_"), 9, 9, //$NON-NLS-1$
				RES.getString("PanelToolbarNormal_Manual_Video_Adjust_Mnemonic"));//$NON-NLS-1$
		// While the manual adjust dialog is up, the video queue is paused and the single-cursor
		// button is disabled; notifyManualVideoAdjustDialogClosed enables that button again.
		m_miManualVideoAdjust.addActionListener(new ActionListener() {
			public void actionPerformed(final ActionEvent ae) {
				// First disable the video.
				m_appliancePanel.setVideoQueueSleepTimeDeactivated();

				// Disable single mouse mode toolbar button.
				if (m_nSingleCursorModeToolbarButtonIndex >= 0) {
					m_aToolbarButtons[m_nSingleCursorModeToolbarButtonIndex].setEnabled(false);
				}

				// For KVM, we need close the full screen message.
				if ((OS.isLinux() || OS.isSolaris()) && m_bFullScreen) {
					// Close full screen message by creating a non-modal
					// and hiding it and then destroying it.
					Thread thread = new Thread(new Runnable() {
						public void run() {
							Trace.logInfo("VideoViewerTrace", "Display message"); //$NON-NLS-1$ //$NON-NLS-2$

							JDialogMessage dlgMessage = new JDialogMessage(null, false);

							// Show the dialog.
							dlgMessage.setModal(false);
							dlgMessage.setVisible(false);

							// Get rid of the window.
							dlgMessage.dispose();
						}
					});
					thread.start();
				}

				// Display the manual video adjust dialog.
				m_applianceSession.displayManualVideoAdjustDlg();
				m_appliancePanel.setVideoQueueSleepTimeActivated();
			}
		});
		m_puMenuTools.add(m_miManualVideoAdjust);

		// ---------------------
		// Add the Session Options Item
		// ---------------------

		m_puMenuTools.addSeparator();

		m_miSessionOptions = new MenuItemToolbar(RES.getString("PanelToolbarNormal_Session_Options_"), 10, 10, //$NON-NLS-1$
				RES.getString("PanelToolbarNormal_Session_Options_Mnemonic")); //$NON-NLS-1$
		// The video queue stays paused for the whole doSessionOptions call, which shows a modal
		// dialog and applies the changes after it closes.
		m_miSessionOptions.addActionListener(new ActionListener() {
			public void actionPerformed(final ActionEvent ae) {
				final JPanelAppliance videoPanel = m_appliancePanel;
				videoPanel.setVideoQueueSleepTimeDeactivated();
				doSessionOptions();
				videoPanel.setVideoQueueSleepTimeActivated();
			}
		});
		m_puMenuTools.add(m_miSessionOptions);

		// The power control item exists only when the PowerControl option is on;
		// createToolbarButtons applies the same switch to its button.
		if (OptionsFile.getBoolean("PowerControl", false)) {
			addPowerControlMenuItem(m_puMenuTools);
		}

		// The single cursor item is always added; its enabled state is set each time the Tools
		// menu opens.
		addSingleCursorItem(m_puMenuTools);

		// ---------------------
		// Add VM menu Item
		// ---------------------
		if (OptionsFile.getBoolean("VmSupported", false)) {
			addVmMenuItem(m_puMenuTools);
		}

		// ---------------------
		// Add Smart Card menu Item
		// ---------------------
		if (OptionsFile.getBoolean("SmartCardEnabled", false)) {
			Trace.logInfo("PanelToolbarNormal", "createMenus - smart card enabled.");
			m_cascadeMenuSmartCard = new JMenu(RES.getString("PanelToolbarNormal_Map_Smart_Card"));
			String szMnemonicSC = RES.getString("PanelToolbarNormal_Map_Smart_Card_Mnemonic");
			// Unlike the other mnemonics, this one is applied only when the string is exactly one
			// character long.
			if (szMnemonicSC.length() == 1) {
				m_cascadeMenuSmartCard.setMnemonic(szMnemonicSC.charAt(0));
			}
			// Fills the cascade with the no-card item and the current smart card list;
			// handleDriveChange calls it again when drives change.
			createSmartCardSubMenu(m_cascadeMenuSmartCard);

			m_puMenuTools.add(m_cascadeMenuSmartCard);
		}

		// ---------------------
		// Add Exclusive mode item
		// ---------------------
		if (OptionsFile.getBoolean("ExclusiveMode", false)) {
			addExclusiveModeMenuItem(m_puMenuTools);
		}

		// Add the Tools menu button.
		nWdth = new PanelToolbar.MenuButton(panel, RES.getString("PanelToolbarNormal_Tools"), nLeft, //$NON-NLS-1$
				m_puMenuTools).getBounds().width;
		nLeft += nWdth + MENU_BUTTON_SPACING;

		// ----------------------------
		// Help Menu and Items.
		// ----------------------------

		// Menu
		m_puMenuHelp = new JPopupMenuToolbar(panel);
		m_puMenuHelp.addPopupMenuListener(new ToolbarPopupMenuListener());

		// Add the About DS Video Viewer menu item.
		MenuItemToolbar miAbout = new MenuItemToolbar(RES.getString("PanelToolbarNormal_About_DS_Video_Viewer"), -1, //$NON-NLS-1$
				-1, RES.getString("PanelToolbarNormal_About_DS_Video_Viewer_Mnemonic")); //$NON-NLS-1$
		// The video queue is paused before the About dialog is shown and resumed after setVisible
		// returns.
		miAbout.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				// First disable the video.
				m_appliancePanel.setVideoQueueSleepTimeDeactivated();

				// Display the about dialog.
				JDialogAbout dlg = new JDialogAbout(m_parent, "", true, m_applianceSession);//$NON-NLS-1$
				dlg.setVisible(true);
				m_appliancePanel.setVideoQueueSleepTimeActivated();
			}
		});
		m_puMenuHelp.add(miAbout);

		// Only add the help menu items if defined.
		if (m_szHelpURL != null && m_szHelpURL.length() > 0) {
			// Help contents are offered only when the constructor received a non-empty help URL.
			MenuItemToolbar miHelpContents = new MenuItemToolbar(RES.getString("PanelToolbarNormal_Contents_and_Index"), //$NON-NLS-1$
					-1, -1, RES.getString("PanelToolbarNormal_Contents_and_Index_Mnemonic")); //$NON-NLS-1$
			miHelpContents.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent ae) {
					Help.launchHelp(m_szHelpURL, "IDH_HELP_CONTENTS_AND_INDEX"); //$NON-NLS-1$
				}
			});
			m_puMenuHelp.add(miHelpContents);
		}

		// Add the help menu button.
		nWdth = new PanelToolbar.MenuButton(panel, RES.getString("PanelToolbarNormal_Help"), nLeft, //$NON-NLS-1$
				m_puMenuHelp).getSize().width;
		// The last button is followed by twice the normal spacing. Example: a 40 pixel Help button
		// placed at 200 returns 200 + 40 + 10 = 250.
		nLeft += nWdth + MENU_BUTTON_SPACING * 2;

		// The total space required is returned.
		return nLeft;
	}

	// ----------------------------------------------------------------------------
			// Create the exclusive mode menu item on the tools menu.
			// ----------------------------------------------------------------------------
			private void addExclusiveModeMenuItem(JPopupMenuToolbar puMenuTools)
					throws HeadlessException {
				// The check mark starts from whether the current connection type is exclusive;
				// this method sets it only here.
				puMenuTools.addSeparator();

				m_cbmiExclusiveMode = new JCheckBoxMenuItem(RES.getString("PanelToolbarNormal_Exclusive_Mode")); //$NON-NLS-1$
				String szMnemonic = RES.getString("PanelToolbarNormal_Exclusive_Mode_Mnemonic"); //$NON-NLS-1$
				if (szMnemonic != null && szMnemonic.length() > 0) {
					m_cbmiExclusiveMode.setMnemonic(szMnemonic.charAt(0));
				}
				m_cbmiExclusiveMode.setBackground(Color.white);
				m_cbmiExclusiveMode.setSelected(m_applianceSession.getConnectionType() == ApplianceSession.CONNECTION_TYPE_EXCLUSIVE);

				m_cbmiExclusiveMode.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent ae) {
						// Turning exclusive mode on while the connection is shared needs
						// confirmation, and declining unchecks the item and sends nothing. Turning
						// it off is sent straight away.
						if (m_cbmiExclusiveMode.isSelected()
								&& m_applianceSession.isConnectionShared()) {
							// Check if session is shared. If so, warn user
							int ret = JOptionPane
									.showConfirmDialog(
											m_parent,
											RES
													.getString("PanelToolbarNormal_EXCLUSIVE_MODE_WILL_PREEMPT_OTHERS_CONTINUE"),
											RES
													.getString("PanelToolbarNormal_SESSION_BEING_SHARED"),
											JOptionPane.YES_NO_OPTION,
											JOptionPane.INFORMATION_MESSAGE);
							// If user selects yes, then continue, else, return
							if (ret != JOptionPane.YES_OPTION) {
								m_cbmiExclusiveMode.setSelected(false);
								return;
							}
						}
						try {
							// Sends the item's current check state. If an I/O error occurs, it is
							// logged and the mark keeps its new value.
							m_applianceSession.cmdExclusiveMode(m_cbmiExclusiveMode.isSelected());
						} catch (IOException e) {
							Trace.logError("VideoViewerTrace", e.getMessage(), e); //$NON-NLS-1$
						}
					}
				});
				puMenuTools.add(m_cbmiExclusiveMode);
			}

	// ----------------------------------------------------------------------------
	// Create the Power Control menu item on the tools menu.
	// ----------------------------------------------------------------------------
	private void addPowerControlMenuItem(final JPopupMenuToolbar puMenuTools) {
		// Works on the m_puMenuTools field rather than the parameter; createMenus passes that same
		// menu, so both refer to one object.
		m_puMenuTools.addSeparator();

		m_miPowerControl = new MenuItemToolbar(RES.getString("PanelToolbarNormal_Power_Control"), 11, 11, //$NON-NLS-1$
				RES.getString("PanelToolbarNormal_Power_Control_Mnemonic")); //$NON-NLS-1$
		m_miPowerControl.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				JDialogPowerControl dlgPC = new JDialogPowerControl(m_parent, m_applianceSession);
				dlgPC.setModal(true);
				dlgPC.setVisible(true);
			}
		});
		m_puMenuTools.add(m_miPowerControl);
	}

	// ----------------------------------------------------------------------------
	// Create the "Set Single Cursor Mode" menu item on the tools menu.
	// ----------------------------------------------------------------------------
	private void addSingleCursorItem(final JPopupMenuToolbar puMenuTools) {
		m_puMenuTools.addSeparator();

		m_miSingleCursorMode = new MenuItemToolbar(RES
				.getString("PanelToolbarNormal_Single_Cursor_Mode"), 2, 2, //$NON-NLS-1$
				RES.getString("PanelToolbarNormal_Single_Cursor_Mode_Mnemonic")); //$NON-NLS-1$
		m_miSingleCursorMode.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				// Starts single cursor mode through the appliance window; the checks made when
				// Tools opens keep this item disabled for stealth, passive and non-Windows
				// sessions and while manual video adjust is shown.
				m_applianceSession.getApplianceWindow().activateSingleCursorMode(true);
			}
		});
		puMenuTools.add(m_miSingleCursorMode);
	}

	// ----------------------------------------------------------------------------
	// Create the add virtual media item menu item on the tools menu.
	// ----------------------------------------------------------------------------
	private void addVmMenuItem(final JPopupMenuToolbar puMenuTools) {
		puMenuTools.addSeparator();

		m_miVirtualMedia = new MenuItemToolbar(RES.getString("PanelToolbarNormal_Virtual_Media"), 12, 12, //$NON-NLS-1$
				RES.getString("PanelToolbarNormal_Virtual_Media_Mnemonic")); //$NON-NLS-1$
		m_miVirtualMedia
				.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent ae) {
						// This item and the virtual media toolbar button both go through
						// launchVirtualMedia, which ignores a request while a launch is running.
						launchVirtualMedia();
					}
				});
		m_puMenuTools.add(m_miVirtualMedia);
	}

	// ----------------------------------------------------------------------------
	// Create the scaling sub menu as given by the passed menu.
	// ----------------------------------------------------------------------------
	private void createScalingSubMenu(final JMenu subMenu) {
		// Adds the scale radio items in a fixed order: auto at index 0, full at index 1, then the
		// manual resolutions from largest to smallest. setViewSizeMenuItems and
		// setVideoResolutions depend on this order and on the action commands "auto", "full" and
		// "WIDTHxHEIGHT".
		String szMnemonic;

		// ------------------
		// == Auto scaling
		// ------------------
		JRadioButtonMenuItem rbmiAutoScaling = new JRadioButtonMenuItem(RES.getString("PanelToolbarNormal_Auto_Scale")); //$NON-NLS-1$
		szMnemonic = RES.getString("PanelToolbarNormal_Auto_Scale_Mnemonic"); //$NON-NLS-1$
		if (szMnemonic != null && szMnemonic.length() > 0) {
			rbmiAutoScaling.setMnemonic(szMnemonic.charAt(0));
		}
		rbmiAutoScaling.setBackground(Color.white);
		// "auto" and "full" contain no 'x', so getXRes and getYRes give 0 for them, and
		// setVideoResolutions always shows these two items.
		rbmiAutoScaling.setActionCommand("auto");
		rbmiAutoScaling.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				// Auto scaling is applied only while the window is not in full screen mode; in
				// full screen the click changes nothing.
				Trace.logInfo("VideoViewerTrace", "Perform Auto Scale Action"); //$NON-NLS-1$ //$NON-NLS-2$
				// If not in full screen mode perform auto scaling.
				if (!m_applianceSession.getApplianceWindow().isFullScreen()) {
					ApplianceSessionInfo asi;
					int nWidth = 640;
					int nHeight = 480;
					int nDecimation = 1;

					// Turns auto scale on and full scale off, saves the settings, then notifies
					// the parent window through InterfaceViewWindow. Any exception, including a
					// failed cast of m_parent, is caught and logged.
					try {
						// Get the latest data from the store.
						asi = m_applianceSession.getPersistentData();

						// set scaling
						asi.setAutoScale(true);
						asi.setFullScale(false);
						asi.getPanedWidth();
						asi.getPanedHeight();
						asi.getDecimationFactor();

						// save the data.
						m_applianceSession.setPersistentData(asi);

						// Notify all registered of the scaling change.
						((InterfaceViewWindow) m_parent).notifyAutoScaleOccured();
					} catch (Exception e) {
						Trace.logError("VideoViewerTrace", "auto scale error", e); //$NON-NLS-1$ //$NON-NLS-2$
					}
				}
			}
		});
		subMenu.add(rbmiAutoScaling);

		// ------------------
		// == Full Scaling
		// ------------------
		JRadioButtonMenuItem rbmiFullScaling = new JRadioButtonMenuItem(RES.getString("PanelToolbarNormal_Full_Scale")); //$NON-NLS-1$
		szMnemonic = RES.getString("PanelToolbarNormal_Full_Scale_Mnemonic"); //$NON-NLS-1$
		if (szMnemonic != null && szMnemonic.length() > 0) {
			rbmiFullScaling.setMnemonic(szMnemonic.charAt(0));
		}
		rbmiFullScaling.setBackground(Color.white);
		rbmiFullScaling.setActionCommand("full");
		rbmiFullScaling.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				Trace.logInfo("VideoViewerTrace", "Perform Full Scale Action"); //$NON-NLS-1$ //$NON-NLS-2$
				// Full scaling is likewise skipped in full screen mode.
				boolean bFullScreenMode = m_applianceSession.getApplianceWindow().isFullScreen();
				// Perform full scaling if not in full screen mode.
				if (!bFullScreenMode) {
					// Get the latest data from the store.
					ApplianceSessionInfo asi = m_applianceSession.getPersistentData();
					if (asi.getVideoHeight() == asi.getPanedHeight()
							&& asi.getVideoWidth() != asi.getPanedWidth()) {
						// NOP
					}
					// Decimation goes back to 1 whenever it was above 1, but a refresh is
					// requested only when the pane already matches the video size. Example: video
					// and pane both 1024x768 with factor 2 give factor 1, a save, cmdFullScale and
					// then cmdRefreshPane. A 800x600 pane with factor 2 gives factor 1 and no
					// refresh.
					try {
						// if decimation because of size increase to auto scale
						boolean bDecimationResetted = false;

						// set scaling
						asi.setFullScale(true);
						asi.setAutoScale(false);

						// If dimensions are correct but decimation has been
						// performed, then we need to reset it or video will not gets refreshed
						if (asi.getVideoHeight() == asi.getPanedHeight()
								&& asi.getVideoWidth() == asi.getPanedWidth()
								&& asi.getDecimationFactor() > 1) {
							// No decimation use full size image
							asi.setDecimationFactor(1);
							bDecimationResetted = true;
						} else if (asi.getDecimationFactor() > 1) {
							// If decimation then we need to unset it
							asi.setDecimationFactor(1);
						}

						// save the data.

						m_applianceSession.setPersistentData(asi);

						// Issue the full scale command to appliance.
						m_applianceSession.cmdFullScale();

						// If we have reset the decimation, we need to refresh the screen
						if (bDecimationResetted)
							m_applianceSession.cmdRefreshPane();
					} catch (Exception e) {
						Trace.logError("VideoViewerTrace", "full scale error", e); //$NON-NLS-1$ //$NON-NLS-2$
					}
				}
			}
		});
		subMenu.add(rbmiFullScaling);
		
		// The sizes from 1680x1050 down to 1280x800 start hidden; setVideoResolutions shows them
		// when the session reports them as supported.
		JRadioButtonMenuItem rbmiFullScaling1680x1050 = createManualScaleButton(1680, 1050);
		rbmiFullScaling1680x1050.setVisible(false);
		subMenu.add(rbmiFullScaling1680x1050);
		
		JRadioButtonMenuItem rbmiFullScaling1600x1200 = createManualScaleButton(1600, 1200);
		rbmiFullScaling1600x1200.setVisible(false);
		subMenu.add(rbmiFullScaling1600x1200);
		
		JRadioButtonMenuItem rbmiFullScaling1440x900 = createManualScaleButton(1440, 900);
		rbmiFullScaling1440x900.setVisible(false);
		subMenu.add(rbmiFullScaling1440x900);

		JRadioButtonMenuItem rbmiFullScaling1280 = createManualScaleButton(1280, 1024);
		rbmiFullScaling1280.setVisible(false);
		subMenu.add(rbmiFullScaling1280);
		
		JRadioButtonMenuItem rbmiFullScaling1280x800 = createManualScaleButton(1280, 800);
		rbmiFullScaling1280x800.setVisible(false);
		subMenu.add(rbmiFullScaling1280x800);

		// 1024x768 and the smaller sizes start visible, but setVideoResolutions can still hide any
		// of them that the session does not support.
		JRadioButtonMenuItem rbmiFullScaling1024 = createManualScaleButton(1024, 768);
		subMenu.add(rbmiFullScaling1024);

		JRadioButtonMenuItem rbmiFullScaling1024x640 = createManualScaleButton(1024, 640);
		subMenu.add(rbmiFullScaling1024x640);

		JRadioButtonMenuItem rbmiFullScaling960 = createManualScaleButton(960, 720);
		subMenu.add(rbmiFullScaling960);

		JRadioButtonMenuItem rbmiFullScaling896 = createManualScaleButton(896, 672);
		subMenu.add(rbmiFullScaling896);

		JRadioButtonMenuItem rbmiFullScaling832 = createManualScaleButton(832, 624);
		subMenu.add(rbmiFullScaling832);

		JRadioButtonMenuItem rbmiFullScaling800 = createManualScaleButton(800, 500);
		subMenu.add(rbmiFullScaling800);

		JRadioButtonMenuItem rbmiFullScaling768 = createManualScaleButton(768, 576);
		subMenu.add(rbmiFullScaling768);

		JRadioButtonMenuItem rbmiFullScaling704 = createManualScaleButton(704, 528);
		subMenu.add(rbmiFullScaling704);

		JRadioButtonMenuItem rbmiFullScaling640 = createManualScaleButton(640, 480);
		subMenu.add(rbmiFullScaling640);
	}

	// -------------------------------------------------------------------------
	// Create the given manual scaling button having the given resolution.
	// -------------------------------------------------------------------------
	private JRadioButtonMenuItem createManualScaleButton(final int nWidth, final int nHeight) {
		// The label and mnemonic come from resource keys built from the size, for example
		// PanelToolbarNormal_1024x768 and PanelToolbarNormal_1024x768_Mnemonic.
		JRadioButtonMenuItem rbmiFullScale = new JRadioButtonMenuItem(RES.getString("PanelToolbarNormal_" + nWidth //$NON-NLS-1$
				+ "x" + nHeight)); //$NON-NLS-1$
		String szMnemonic = RES.getString("PanelToolbarNormal_" + nWidth + "x" + nHeight + "_Mnemonic"); //$NON-NLS-1$ //$NON-NLS-2$
		if (szMnemonic != null && szMnemonic.length() > 0) {
			rbmiFullScale.setMnemonic(szMnemonic.charAt(0));
		}
		rbmiFullScale.setBackground(Color.white);
		// The "1024x768" command form is what getXRes, getYRes and
		// SupportedResolutions.isResolutionSupported read.
		rbmiFullScale.setActionCommand("" + nWidth + "x" + nHeight);
		rbmiFullScale.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				new GuiUtils().setScaling(m_applianceSession, false, nWidth, nHeight);
			}
		});
		return rbmiFullScale;
	}

	/* --- Smart Card Sub menu. ---*/
	private void createSmartCardSubMenu(final JMenu smartCardMenu) {
		// Rebuilds the cascade from scratch: the reusable no-card item first, then one radio item
		// per entry of getSmartCardList. All of them go into a fresh ButtonGroup, so checking one
		// unchecks the others. A null cascade, which means smart cards are off, makes this a
		// no-op.
		Trace.logInfo("PanelToolbarNormal", "createSmartCardSubMenu");
		if (smartCardMenu == null) {
			return;
		}
		smartCardMenu.removeAll();

		ButtonGroup smartCardGroup = new ButtonGroup();

		// -1 is the mapped ID that this class treats as no card mapped.
		final int mappedCardID = m_applianceSession.getMappedSmartCardID();

		if (m_rbNoSmartCard == null) {
			m_rbNoSmartCard = new JRadioButtonMenuItem(RES.getString("PanelToolbarNormal_No_Smart_Card"));
			String szMnemonicSC = RES.getString("PanelToolbarNormal_No_Smart_Card_Mnemonic");
			if (szMnemonicSC.length() == 1) {
				m_rbNoSmartCard.setMnemonic(szMnemonicSC.charAt(0));
			}

			// The no-card item is checked here only when it is first created; later rebuilds reuse
			// it as it stands.
			if (mappedCardID == -1) {
				m_rbNoSmartCard.setSelected(true);
			}

			m_rbNoSmartCard.setBackground(Color.white);
			m_rbNoSmartCard.addActionListener(new ActionListener() {
				public void actionPerformed(final ActionEvent ae) {
					Thread thread = new Thread(new Runnable() {
						public void run() {
							m_applianceSession.unmapAnySmartCard();
						}
					});
					thread.start();
				}
			});
		}

		smartCardMenu.add(m_rbNoSmartCard);
		smartCardGroup.add(m_rbNoSmartCard);

		Map smartCards = m_applianceSession.getSmartCardList();
		// Keys are card IDs compared with the mapped ID. Each value is the display name, whose
		// first character becomes the mnemonic.
		for (final Integer key : (Set<Integer>) smartCards.keySet()) {
			final String cardName = (String) smartCards.get(key);
			final JRadioButtonMenuItem radioSmartCard = new JRadioButtonMenuItem(cardName);
			radioSmartCard.setMnemonic(cardName.charAt(0));
			if (mappedCardID == key.intValue()) {
				radioSmartCard.setSelected(true);
			}
			radioSmartCard.setBackground(Color.white);
			radioSmartCard.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent ae) {
					// Mapping runs off the event thread; if mapLocalSmartCard returns false, the
					// no-card item is checked again and the status indicator is refreshed.
					Thread thread = new Thread(new Runnable() {
						public void run() {
							if (!m_applianceSession.mapLocalSmartCard(key.shortValue())) {
								m_rbNoSmartCard.setSelected(true);
								setSmartCardMappedButton();

							}
						}
					});
					thread.start();
				}
			});
			smartCardMenu.add(radioSmartCard);
			smartCardGroup.add(radioSmartCard);
		}
	}

	// ----------------------------------------------------------------------------
	// Launch the virtual media application.
	// ----------------------------------------------------------------------------
	private void launchVirtualMedia() {
		// Need to handle from KVM - Display a message
		if ((OS.isLinux() || OS.isSolaris()) && m_bFullScreen) {
			// Close full screen message by creating a non-modal
			// and hiding it and then destroying it.
			Thread thread = new Thread(new Runnable() {
				public void run() {
					Trace.logInfo("VideoViewerTrace", "Display message of Virtual Media"); //$NON-NLS-1$ //$NON-NLS-2$

					String szTempMsg = RES.getString("PanelToolbarNormal_VIRTUAL_MEDIA_FULL_SCREEN");
					JDialogMessage dlgMessage = new JDialogMessage(null, szTempMsg, m_applianceSession.getDeviceID(), false, "");

					// Show the dialog.
					dlgMessage.setModal(false);
					dlgMessage.setVisible(false);

					// Get rid of the window.
					dlgMessage.dispose();
				}
			});
			thread.start();
		}

		// first check if VM is running for the current TD
		if (SessionManager.isThisVMDeviceIDSessionRunning(m_applianceSession.getDeviceID(), true) == true
				|| m_bVirtualMediaLaunching == true) {
			// Returns without launching when a virtual media session for this device is already
			// running, or when a launch from this toolbar is still in progress.
			return;
		}

		// create the array of strings to pass to the VM main();
		Properties props = m_applianceSession.getLaunchProperties();

		// Note: The Virtual Media viewer requires the
		// viewerType=virtualMedia.
		if (props != null) {
			// This flag is set before the launch thread starts and cleared by that thread after
			// main returns or the launch fails. While it is true, further launch requests return
			// at the check above.
			m_bVirtualMediaLaunching = true;
			// Holds every launch property plus the three values appended after the loop; each
			// property yields exactly one argument, so nCtr ends at props.size() + 3.
			String[] aszArgs = new String[props.size() + 3];
			Enumeration enuKeys = props.keys();
			String szKey;
			String szArg;
			int nCtr = 0;
			while (enuKeys.hasMoreElements()) {
				szKey = (String) enuKeys.nextElement();
				// Keys are matched ignoring case and written as key=value. viewerType is forced to
				// virtualMedia, tdid to this device ID, tdnames and title to the appliance name,
				// and path to a connection string; any other key keeps its property value.
				if (szKey.equalsIgnoreCase("viewerType")) {//$NON-NLS-1$
					szArg = szKey + "=" + "virtualMedia";//$NON-NLS-1$ //$NON-NLS-2$
				} else if (szKey.equalsIgnoreCase("tdid")) //$NON-NLS-1$
				{
					szArg = szKey + "=" + m_applianceSession.getDeviceID();//$NON-NLS-1$
				} else if (szKey.equalsIgnoreCase("tdnames") //$NON-NLS-1$
						|| szKey.equalsIgnoreCase("title")) //$NON-NLS-1$
				{
					szArg = szKey + "=" + m_applianceSession.getApplianceName();//$NON-NLS-1$
				} else if (szKey.equalsIgnoreCase("path")) //$NON-NLS-1$
				{
					// The path has the form a:IP, then r:RIP when a RIP ID is set or p:PORT
					// otherwise, then d:DEVICE, s:"NAME" in quotes, e:APCP-flag and
					// l:LOGIN-TIMEOUT, joined by commas.
					String szPath = "a:" + m_applianceSession.getApplianceIP();//$NON-NLS-1$
					if (m_applianceSession.getRipID().length() > 0) {
						szPath += ",r:" + m_applianceSession.getRipID();//$NON-NLS-1$
					} else {
						szPath += ",p:" + m_applianceSession.getAppliancePort();//$NON-NLS-1$
					}
					szPath += ",d:" + m_applianceSession.getDeviceID();//$NON-NLS-1$
					szPath += ",s:\"" + m_applianceSession.getApplianceName() + "\"";//$NON-NLS-1$ //$NON-NLS-2$
					szPath += ",e:" + m_applianceSession.isApcp();//$NON-NLS-1$
					szPath += ",l:" + m_applianceSession.getLoginTimeOut();//$NON-NLS-1$
					szArg = szKey + "=" + szPath;//$NON-NLS-1$
				} else {
					szArg = szKey + "=" + (String) props.get(szKey);//$NON-NLS-1$
				}

				Trace.logInfo("VideoViewerTrace", "launchVirtualMedia szArg=" + szArg); //$NON-NLS-1$ //$NON-NLS-2$
				aszArgs[nCtr++] = szArg;
			}
			// Appended after the properties in a fixed order: the client random number, the
			// appliance random number, and the encrypt_vm_non_cert flag written as true or false.
			aszArgs[nCtr++] = "client_random=" + m_applianceSession.getClientRandomNumber();//$NON-NLS-1$
			aszArgs[nCtr++] = "appliance_random=" + m_applianceSession.getApplianceRandomNumber();//$NON-NLS-1$
			aszArgs[nCtr++] = "encrypt_vm_non_cert=" + (m_applianceSession.getEncryptVirtualMedia() == true ? "true" : "false");//$NON-NLS-1$

			// create and run on a separate thread
			Thread thread = new Thread(new Runnable() {
				public void run() {
					try {
						// The virtual media class is loaded by name, and its static main(String[])
						// is invoked through reflection with the built arguments.
						Class vmClazz = ClassLoading.forName("com.valtarex.vm.VirtualMedia");//$NON-NLS-1$
						Class[] parameterTypes = new Class[]{String[].class};
						java.lang.reflect.Method setupJNIMethod = vmClazz.getMethod("main", parameterTypes);//$NON-NLS-1$
						setupJNIMethod.invoke(null, new Object[]{aszArgs});
						try {
							// After main returns, the launching flag stays set for two more
							// seconds before it is cleared. A failure while loading or invoking
							// the class is logged and clears the flag at once.
							Thread.sleep(2000);
						} catch (InterruptedException e) {
							// NOP
						}
						m_bVirtualMediaLaunching = false;
					} catch (Exception e) {
						Trace.logError("VideoViewerTrace", e.getMessage(), e);//$NON-NLS-1$
						m_bVirtualMediaLaunching = false;
					}
				}
			});
			thread.start();
		}
	}

	// ----------------------------------------------------------------------------
	// Get the number of toolbar buttons including the macros.
	// ----------------------------------------------------------------------------
	protected int getNumberToolbarButtons() {
		// get a ptr to the persistent data
		ApplianceSessionInfo asi = m_applianceSession.getPersistentDataReference();

		// get the number of visibile macros
		int nVisMacros = 0;
		// Counts only the macros flagged for the toolbar; createToolbarButtons counts them the
		// same way, so both agree on the number of macro slots.
		KeyboardMacro[] aMacros = asi.getMacros(true, true);
		for (int ii = 0; ii < aMacros.length; ii++) {
			if (aMacros[ii].isMacroOnToolbar()) {
				nVisMacros++;
			}
		}

		// Example: 8 major functions, 3 toolbar macros and full screen give 8 + 3 + 2 = 13.
		// Outside isNEC() and isGlacierD() one more is added for the status area, and two more
		// when smart cards are supported, for 16 in all.
		int nNumButtons = asi
				.getMajorFunctions(true).length
				+ nVisMacros + (m_bFullScreen ? 2 : 0);
		// two for full screen -
		// minimize, and
		// close

		// add 1 or 3 spaces to the toolbar width ...
		if (isNEC() == false && isGlacierD() == false) {
			// add space to the remaining nNumButtons for add
			// the connection status button
			nNumButtons += 1;
			if (m_applianceSession.isSmartCardSupported()) {
				// add space to the remaining nNumButtons for smart
				// card support
				nNumButtons += 2;
			}
		}

		// return the number of toolbar buttons
		return nNumButtons;
	}

	// ----------------------------------------------------------------------------
	// Create the title bar for the full screen toolbar.
	// ----------------------------------------------------------------------------
	protected int createTitle(final PanelMenuButtons panel, int nXPos, Graphics g) {
		// Create the title bar for the toolbar.
		int nLeft = nXPos;
		// Only full screen mode gets a title; otherwise nXPos is returned unchanged.
		if (m_bFullScreen) {
			// Create the title.
			String szTitle = m_applianceSession.getTitle();
			// While single cursor mode is active, the title gets a formatted note that names the
			// key which ends that mode.
			if (m_applianceSession.getApplianceWindow().isSingleCursorActive()) {
				// Fallback keystroke, used when reading the configured terminate key fails.
				KeyStroke keystroke = new KeyStroke(2, 67,
						RES.getString("PanelToolbarNormal_KEYCAP_F10")); //$NON-NLS-1$

				ApplianceSessionInfo asi = m_applianceSession.getPersistentDataReference();
				try {
					keystroke = asi.getSingleCursorTerminateKey();
				} catch (ExceptionRequestFailed er) {
					Trace.logError("VideoViewerTrace", er.getMessage(), er); //$NON-NLS-1$
				}

				// The key's text is passed as the only MessageFormat argument to the caption
				// resource.
				Object[] arguments = new Object[]{keystroke.toString()};
				String szMsg = MessageFormat.format(RES
						.getString("PanelToolbarNormal_Single_Mouse_Caption_Addition"), //$NON-NLS-1$
						arguments);
				szTitle += szMsg;
			}
			// The label is sized to the text's measured bounds in the current font. Example: a 200
			// pixel wide title with nLeft at 0 sits at x 5 and moves nLeft to 210 before the
			// separator.
			Rectangle2D rectangle2D = g.getFontMetrics().getStringBounds(szTitle, g);

			JLabel lblTitle = new JLabel(szTitle);
			lblTitle.setBounds(nLeft + 5, 5, (int) rectangle2D.getWidth(), (int) rectangle2D
					.getHeight());
			lblTitle.setVisible(true);
			panel.add(lblTitle);
			nLeft += 5 + (int) rectangle2D.getWidth() + 5;

			PanelSeparator panelSeparator = new PanelSeparator(nLeft, 20);
			panel.add(panelSeparator);
			// Ten more pixels follow the separator; the result is where the next area of the
			// toolbar starts.
			nLeft += panelSeparator.getBounds().width + 10;
		}
		return nLeft;
	}

	// ----------------------------------------------------------------------------
	// Create toolbar buttons
	// ----------------------------------------------------------------------------
	protected int createToolbarButtons(final JPanel panel, int nXPos, int nYposButtons, Graphics g) {
		// Lays out the function buttons, then the macro buttons, the status indicators and, in
		// full screen, the restore and close buttons. Returns the x position after a trailing 24
		// pixel gap.
		int nLeft = nXPos;

		Vector vectorToolTips = new Vector();

		// create the series of toolbar buttons
		// get a ptr to the persistent data
		ApplianceSessionInfo asi = m_applianceSession.getPersistentDataReference();

		// get the number of visibile macros
		int nVisMacros = 0;
		// Uses the same count rule as getNumberToolbarButtons, so the macro slots line up.
		KeyboardMacro[] aMacros = asi.getMacros(true, true);
		for (int ii = 0; ii < aMacros.length; ii++) {
			if (aMacros[ii].isMacroOnToolbar()) {
				nVisMacros++;
			}
		}

		MajorFunction[] aMajorFunctions = asi.getMajorFunctions(true);
		int zCnt = 0;
		// Slot order: major functions in their stored order, then the toolbar macros, then the two
		// full-screen buttons. The connection, lock and smart card indicators live in their own
		// fields and take no slot.
		m_aToolbarButtons = new ToolbarButton[aMajorFunctions.length + nVisMacros + (m_bFullScreen ? 2 : 0)];
		// two for full screen -
		// minimize, and
		// close
		for (int ii = 0; ii < aMajorFunctions.length; ii++) {
			// Every function advances 24 pixels even when its case builds no button, leaving a
			// null slot and a gap. This happens for connected users and macro groups under
			// isStingray(), for power control or virtual media when switched off, and for any
			// unlisted code.
			int nButtonWidth = 24;
			// zCnt equals ii on every pass, so aMajorFunctions[zCnt] is the current function.
			switch (aMajorFunctions[ii].getFunctionCode()) {
				case 0 : // mouse alignment
					m_aToolbarButtons[zCnt] = new ToolbarButton(m_icons.getIcon(aMajorFunctions[zCnt]
							.getIconIndex()), m_icons
							.getRolloverIcon(aMajorFunctions[zCnt].getIconIndex()), nLeft, nYposButtons, RES
							.getString("PanelToolbarNormal_Align_Mouse")); //$NON-NLS-1$
					m_aToolbarButtons[zCnt].addActionListener(new ActionListener() {
						public void actionPerformed(ActionEvent ae) {
							try {
								m_applianceSession.cmdMouseAlign();
							} catch (IOException e) {
								Trace.logError("VideoViewerTrace", e.getMessage(), e); //$NON-NLS-1$
							}
						}
					});
					// Mouse align is disabled for passive and stealth connections.
					m_aToolbarButtons[zCnt].setEnabled(!m_applianceSession.isPassiveConnection()
							&& !m_applianceSession.isStealthConnection());
					break;

				case 1 : // refresh
					m_aToolbarButtons[zCnt] = new ToolbarButton(m_icons.getIcon(aMajorFunctions[zCnt]
							.getIconIndex()), m_icons
							.getRolloverIcon(aMajorFunctions[zCnt].getIconIndex()), nLeft, nYposButtons, RES
							.getString("PanelToolbarNormal_Refresh_Screen")); //$NON-NLS-1$
					m_aToolbarButtons[zCnt].addActionListener(new ActionListener() {
						public void actionPerformed(ActionEvent ae) {
							try {
								m_applianceSession.cmdRefreshPane();
							} catch (IOException e) {
								Trace.logError("VideoViewerTrace", "Refresh Screen button", e); //$NON-NLS-1$ //$NON-NLS-2$
							}
						}
					});
					break;

				case 2 : // single cursor
					// The index is recorded so that manual video adjust can disable this button
					// and notifyManualVideoAdjustDialogClosed can enable it again.
					m_nSingleCursorModeToolbarButtonIndex = zCnt;
					m_aToolbarButtons[zCnt] = new ToolbarButton(m_icons.getIcon(aMajorFunctions[zCnt]
							.getIconIndex()), m_icons
							.getRolloverIcon(aMajorFunctions[zCnt].getIconIndex()), nLeft, nYposButtons, RES
							.getString("PanelToolbarNormal_Single_Cursor_Mode")); //$NON-NLS-1$
					m_aToolbarButtons[zCnt].addActionListener(new ActionListener() {
						public void actionPerformed(ActionEvent ae) {
							// Hide the toolbar unless it is locked in place.
							if (!m_bToolbarLockedInPlace) {
								// The auto-hiding toolbar is hidden first unless it is locked in
								// place, and then single cursor mode starts.
								hideToolbar(true);
							}
							m_applianceSession.getApplianceWindow().activateSingleCursorMode(true);
						}
					});
					// Enabled only on Windows, for non-passive, non-stealth sessions, and only
					// while no manual video adjust dialog is displayed.
					m_aToolbarButtons[zCnt].setEnabled(!m_applianceSession.isPassiveConnection()
							&& !m_applianceSession.isStealthConnection() && OS.isWindows()
							&& !m_applianceSession.isManualVideoAdjustDlgDisplayed());

					break;

				case 3 : // capture to file
					m_aToolbarButtons[zCnt] = new ToolbarButton(m_icons.getIcon(aMajorFunctions[zCnt]
							.getIconIndex()), m_icons
							.getRolloverIcon(aMajorFunctions[zCnt].getIconIndex()), nLeft, nYposButtons, RES
							.getString("PanelToolbarNormal_CaptureToFile_")); //$NON-NLS-1$
					m_aToolbarButtons[zCnt].addActionListener(new ActionListener() {
						public void actionPerformed(ActionEvent ae) {
							// Focus returns to the video panel first. The wait cursor here is set
							// on the toolbar itself, while the menu item sets it on the video
							// panel.
							m_appliancePanel.requestDefaultFocus();

							// Set the _busy_ cursor.
							setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

							// Capture to a file.
							GuiUtils guiUtils = new GuiUtils();
							guiUtils.captureToFile(m_appliancePanel);

							// Set the _normal_ cursor.
							setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
						}
					});
					break;

				case 4 : // capture to clipboard
					m_aToolbarButtons[zCnt] = new ToolbarButton(m_icons.getIcon(aMajorFunctions[zCnt]
							.getIconIndex()), m_icons
							.getRolloverIcon(aMajorFunctions[zCnt].getIconIndex()), nLeft, nYposButtons, RES
							.getString("PanelToolbarNormal_CaptureToClipboard")); //$NON-NLS-1$
					m_aToolbarButtons[zCnt].addActionListener(new ActionListener() {
						public void actionPerformed(ActionEvent ae) {
							m_appliancePanel.requestDefaultFocus();

							// Set the _busy_ cursor.
							setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

							// Capture to clipboard.
							GuiUtils guiUtils = new GuiUtils();
							guiUtils.captureToClipboard(m_appliancePanel);

							// Set the _normal_ cursor.
							setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
						}
					});
					break;

				case 5 : // connected users
					// Under isStingray() this slot stays null, and the position still advances.
					if (!isStingray()) {
						m_aToolbarButtons[zCnt] = new ToolbarButton(m_icons.getIcon(aMajorFunctions[zCnt]
								.getIconIndex()), m_icons.getRolloverIcon(aMajorFunctions[zCnt].getIconIndex()),
								nLeft, nYposButtons, RES.getString("PanelToolbarNormal_ConnectedUsers_")); //$NON-NLS-1$
						m_aToolbarButtons[zCnt].addActionListener(new ActionListener() {
							public void actionPerformed(ActionEvent ae) {
								// For KVM and Linux, we need to close the full-screen
								// message.
								if ((OS.isLinux() || OS.isSolaris()) && m_bFullScreen) {
									// Close full screen message by creating a non-modal
									// and hiding it and then destroying it.
									Thread thread = new Thread(new Runnable() {
										public void run() {
											Trace.logInfo("VideoViewerTrace", "Display message"); //$NON-NLS-1$ //$NON-NLS-2$

											JDialogMessage dlgMessage = new JDialogMessage(null, false);

											// Show the dialog.
											dlgMessage.setModal(false);
											dlgMessage.setVisible(false);

											// Get rid of the window.
											dlgMessage.dispose();
										}
									});
									thread.start();
								}

								// Display the connected users dialog.
								JDialogConnectedUsers dlgConnectedUsers = new JDialogConnectedUsers(
										(Frame) m_applianceSession.getApplianceWindow(), m_applianceSession,
										m_szHelpURL);
								dlgConnectedUsers.setModal(true);
								dlgConnectedUsers.setVisible(true);
							}
						});
					}
					break;

				case 6 : // macros
					m_aToolbarButtons[zCnt] = new ToolbarButton(m_icons.getIcon(aMajorFunctions[zCnt]
							.getIconIndex()), m_icons.getRolloverIcon(aMajorFunctions[zCnt].getIconIndex()),
							nLeft, nYposButtons, RES.getString("PanelToolbarNormal_Macros")); //$NON-NLS-1$
					m_aToolbarButtons[zCnt].addActionListener(new ActionListener() {
						public void actionPerformed(ActionEvent ae) {
							// Display the configure keyboard macros dialog.
							JDialogMacros dlgMacros = new JDialogMacros(
									(Frame) m_applianceSession.getApplianceWindow(), m_applianceSession,
									m_szHelpURL);
							dlgMacros.setModal(true);
							dlgMacros.setVisible(true);
						}
					});
					break;

				case 7 : // keyboard macro groups
					if (!isStingray()) {
						m_aToolbarButtons[zCnt] = new ToolbarButton(m_icons.getIcon(aMajorFunctions[zCnt]
								.getIconIndex()), m_icons.getRolloverIcon(aMajorFunctions[zCnt].getIconIndex()),
								nLeft, nYposButtons, RES.getString("PanelToolbarNormal_Macro_Groups")); //$NON-NLS-1$
						m_aToolbarButtons[zCnt].addActionListener(new ActionListener() {
							public void actionPerformed(ActionEvent ae) {
								// Display the configure keyboard macro groups dialog.
								JDialogMacroGroups dlgMacroGroups = new JDialogMacroGroups(
										(Frame) m_applianceSession.getApplianceWindow(), m_applianceSession,
										m_szHelpURL);
								dlgMacroGroups.setModal(true);
								dlgMacroGroups.setVisible(true);
							}
						});
					}
					break;

				case 8 : // automatic video adjust
					// The index lets setAutoVideoAdjustButton reapply the enabling rule when the
					// scaling permission changes.
					m_nAutoVideoAdjustToolbarButtonIndex = zCnt;
					m_aToolbarButtons[zCnt] = new ToolbarButton(m_icons.getIcon(aMajorFunctions[zCnt]
							.getIconIndex()), m_icons
							.getRolloverIcon(aMajorFunctions[zCnt].getIconIndex()), nLeft, nYposButtons, RES
							.getString("PanelToolbarNormal_Automatic_Video_Adjust")); //$NON-NLS-1$
					m_aToolbarButtons[zCnt].addActionListener(new ActionListener() {
						public void actionPerformed(ActionEvent ae) {
							try {
								m_applianceSession.cmdAutoAdjustVideo();
							} catch (IOException e) {
								Trace.logError("VideoViewerTrace", "Automatic video adjust error", e); //$NON-NLS-1$ //$NON-NLS-2$
							}
						}
					});
					// Both video adjust buttons need a connection that is neither passive nor
					// stealth, plus scaling permission; notifyEnableScalingChanged reapplies the
					// same rule later.
					m_aToolbarButtons[zCnt].setEnabled(!m_applianceSession.isPassiveConnection()
							&& !m_applianceSession.isStealthConnection()
							&& m_applianceSession.areScalingControlsEnabled());
					break;

				case 9 : // manual video adjust
					m_nManualVideoAdjustToolbarButtonIndex = zCnt;
					m_aToolbarButtons[zCnt] = new ToolbarButton(m_icons.getIcon(aMajorFunctions[zCnt]
							.getIconIndex()), m_icons
							.getRolloverIcon(aMajorFunctions[zCnt].getIconIndex()), nLeft, nYposButtons, RES
							.getString("PanelToolbarNormal_Manual_Video_Adjust")); //$NON-NLS-1$
					m_aToolbarButtons[zCnt].addActionListener(new ActionListener() {
						public void actionPerformed(final ActionEvent ae) {
							// First disable the video.
							m_appliancePanel.setVideoQueueSleepTimeDeactivated();

							// Disable single mouse mode toolbar button.
							if (m_nSingleCursorModeToolbarButtonIndex >= 0) {
								m_aToolbarButtons[m_nSingleCursorModeToolbarButtonIndex].setEnabled(false);
							}

							// For KVM, we need to close the full screen message.
							if ((OS.isLinux() || OS.isSolaris()) && m_bFullScreen) {
								// Close full screen message by creating a non-
								// modal
								// and hiding it and then destroying it.
								Thread thread = new Thread(new Runnable() {
									public void run() {
										Trace.logInfo("VideoViewerTrace", "Display message"); //$NON-NLS-1$ //$NON-NLS-2$

										JDialogMessage dlgMessage = new JDialogMessage(null, false);

										// Show the dialog.
										dlgMessage.setModal(false);
										dlgMessage.setVisible(false);

										// Get rid of the window.
										dlgMessage.dispose();
									}
								});
								thread.start();
							}

							// Display the manual video adjust dialog.
							m_applianceSession.displayManualVideoAdjustDlg();
							m_appliancePanel.setVideoQueueSleepTimeActivated();
						}
					});
					m_aToolbarButtons[zCnt].setEnabled(!m_applianceSession.isPassiveConnection()
							&& !m_applianceSession.isStealthConnection()
							&& m_applianceSession.areScalingControlsEnabled());
					break;

				case 10 : // session options
					m_aToolbarButtons[zCnt] = new ToolbarButton(m_icons.getIcon(aMajorFunctions[zCnt]
							.getIconIndex()), m_icons.getRolloverIcon(aMajorFunctions[zCnt].getIconIndex()),
							nLeft, nYposButtons, RES.getString("PanelToolbarNormal_Session_Options")); //$NON-NLS-1$
					m_aToolbarButtons[zCnt].addActionListener(new ActionListener() {
						public void actionPerformed(ActionEvent ae) {
							// First disable the video.
							m_appliancePanel.setVideoQueueSleepTimeDeactivated();
							doSessionOptions();
							m_appliancePanel.setVideoQueueSleepTimeActivated();
						}
					});
					// Session options are disabled only for stealth connections.
					m_aToolbarButtons[zCnt].setEnabled(!m_applianceSession.isStealthConnection());
					break;

				case 11 : // power control
					// Only add button if power control is enabled.
					if (OptionsFile.getBoolean("PowerControl", false)) {
						// The index is recorded only when the button is built, so
						// setPowerControlItems touches the button only in that case.
						m_nPowerControlToolbarButtonIndex = zCnt;
						m_aToolbarButtons[zCnt] = new ToolbarButton(m_icons.getIcon(aMajorFunctions[zCnt]
								.getIconIndex()), m_icons.getRolloverIcon(aMajorFunctions[zCnt].getIconIndex()),
								nLeft, nYposButtons, RES.getString("PanelToolbarNormal_Power_Control_")); //$NON-NLS-1$
						m_aToolbarButtons[zCnt].addActionListener(new ActionListener() {
							public void actionPerformed(ActionEvent ae) {
								JDialogPowerControl dlgPC = new JDialogPowerControl(
										(Frame) m_applianceSession.getApplianceWindow(), m_applianceSession);
								dlgPC.setModal(true);
								dlgPC.setVisible(true);
							}
						});
						m_aToolbarButtons[zCnt].setEnabled(!m_applianceSession.isPassiveConnection()
								&& !m_applianceSession.isStealthConnection()
								&& m_applianceSession.canUserControlPower());
					}
					break;

				// Code 64 is the virtual media function. Its button needs virtual media available
				// for this device, launch rights, primary-user status, a non-PPP connection, and a
				// console that is not isStingray().
				case 64 : // virtual media
					// Only add button if the virtual media service is enabled.
					if (OptionsFile.getBoolean("VmSupported", false)) {
						m_nVirtualMediaToolbarButtonIndex = zCnt;
						m_aToolbarButtons[zCnt] = new ToolbarButton(m_icons.getIcon(aMajorFunctions[zCnt]
								.getIconIndex()), m_icons
								.getRolloverIcon(aMajorFunctions[zCnt].getIconIndex()), nLeft, nYposButtons, RES
								.getString("PanelToolbarNormal_Virtual_Media")); //$NON-NLS-1$
						m_aToolbarButtons[zCnt].setEnabled(m_applianceSession.isVirtualMediaAvailableForTD() == true
								&& m_applianceSession.doesUserHaveRightsToLaunchVirtualMedia() == true
								&& isUserThePrimaryUser() == true && m_applianceSession.isPPPConnection() == false
								&& isStingray() == false);
						m_aToolbarButtons[zCnt].addActionListener(new ActionListener() {
							public void actionPerformed(ActionEvent ae) {
								launchVirtualMedia();
							}
						});
					}
					break;
			}
			// Skipped slots stay null; only buttons that were built are made non-focusable and
			// added to the panel.
			if (m_aToolbarButtons[zCnt] != null) {
				m_aToolbarButtons[zCnt].setFocusable(false);
				panel.add(m_aToolbarButtons[zCnt]);
			}
			zCnt++;
			nLeft += nButtonWidth;
		}

		// create a vertical dashed line at the end of the buttons
		PanelSeparator panelSeparator = new PanelSeparator(nLeft, 20);
		panel.add(panelSeparator);
		// The separator counts as 10 pixels (3 + 3 + 4) of width.
		nLeft += 3 + 3 + 4; // length of the PanelSeparator

		// and add a keyboard macro buttons to the toolbar
		int nCnt = 0;
		for (int ii = 0; ii < aMacros.length; ii++) {
			if (aMacros[ii].isMacroOnToolbar()) {
				final KeyboardMacro keyboardMacro = aMacros[ii];
				int nButtonWidth = 22;
				// Macro buttons fill the slots right after the major functions and sit 22 pixels
				// apart, 2 pixels closer than function buttons.
				m_aToolbarButtons[aMajorFunctions.length + nCnt] = new ToolbarButton(m_icons
						.getIcon(keyboardMacro.getIconIndex()), m_icons.getRolloverIcon(keyboardMacro.getIconIndex()),
						nLeft, nYposButtons, keyboardMacro.getName());
				m_aToolbarButtons[aMajorFunctions.length + nCnt].addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent ae) {
						// Each button captures its own macro, so a click sends that macro's
						// keystrokes with no lookup.
						m_applianceSession.cmdSendMacroKeystrokes(keyboardMacro);
					}
				});
				m_aToolbarButtons[aMajorFunctions.length + nCnt].setEnabled(!m_applianceSession.isPassiveConnection()
						&& !m_applianceSession.isStealthConnection());
				m_aToolbarButtons[aMajorFunctions.length + nCnt].setFocusable(false);

				panel.add(m_aToolbarButtons[aMajorFunctions.length + nCnt]);
				nCnt++;
				nLeft += nButtonWidth;
			}
		}

		// The status area exists only outside isNEC() and isGlacierD(), which matches the extra
		// count in getNumberToolbarButtons.
		if (isNEC() == false && isGlacierD() == false) {
			// add the vertical dashed line before displaying the connection
			// status button
			panelSeparator = new PanelSeparator(nLeft, 20);
			panel.add(panelSeparator);
			nLeft += 3;

			// Display the connection type button.
			m_buttonConnectionStatus = new ToolbarButton(new ImageIcon(Icons.class
					.getResource("images/connection_active.gif")), null, nLeft, nYposButtons, ""); //$NON-NLS-1$
			panel.add(m_buttonConnectionStatus);
			// Called after the field is set, so the status is applied at once rather than through
			// the polling thread in setConnectionStatus.
			setConnectionStatus(m_applianceSession.getConnectionType());
			nLeft += 20;

			// Display the locked and reserve mode status button.
			m_buttonLockedAndReserveStatus = new ToolbarButton(new ImageIcon(Icons.class
					.getResource("images/NoLockedNoReserve.gif")), null, nLeft, nYposButtons - 2, ""); //$NON-NLS-1$
			// The lock/reserve indicator sits 2 pixels higher than the other buttons and is hidden
			// when neither mode is active.
			panel.add(m_buttonLockedAndReserveStatus);
			setLockedAndReserveButton();
			nLeft += 20;

			// The smart card indicator is added only when the SmartCardEnabled option is on. It
			// starts with the available or the gray image, and setSmartCardMappedButton then
			// applies the final state.
			if (OptionsFile.getBoolean("SmartCardEnabled", false)) {
				// Display the smart card mapped mode button.
				if (m_applianceSession.isSmartCardSupported()) {
					m_buttonSmartCardMapped = new ToolbarButton(new ImageIcon(Icons.class
							.getResource("images/smart-card-avail.gif")), null, nLeft, nYposButtons, RES
							.getString("PanelToolbarNormal_Smart_Card_Mapped"));
					panel.add(m_buttonSmartCardMapped);
					setSmartCardMappedButton();
				} else {
					m_buttonSmartCardMapped = new ToolbarButton(new ImageIcon(Icons.class
							.getResource("images/smart-card-gray.gif")), null, nLeft, nYposButtons, RES
							.getString("PanelToolbarNormal_Smart_Card_Unavail"));
					panel.add(m_buttonSmartCardMapped);
					setSmartCardMappedButton();
				}
				nLeft += 20;
			}
		}
		// add buttons for full screen mode
		if (m_bFullScreen) {
			// create a separator before displaying the minimize icon for quit
			// full screen
			panelSeparator = new PanelSeparator(nLeft, 20);
			panel.add(panelSeparator);
			nLeft += 10;

			// Restore and close take the last two slots, right after the nCnt toolbar macros.
			m_aToolbarButtons[aMajorFunctions.length + nCnt] = new ToolbarButton(new ImageIcon(m_imageFullScreen),
					null, nLeft, nYposButtons, RES.getString("PanelToolbarNormal_Normal_Window_Mode")); //$NON-NLS-1$
			m_aToolbarButtons[aMajorFunctions.length + nCnt].addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent ae) {
					Trace.logInfo("VideoViewerTrace", "PanelToolbarNormal Normal Window Mode button pressed, " //$NON-NLS-1$ //$NON-NLS-2$
							+ "returning to normal window mode"); //$NON-NLS-1$ //$NON-NLS-2$

					// Create the full screen toggle thread
					Thread thread = new Thread(new Runnable() {
						public void run() {
							// Leaves full screen on a new thread, the same way the View menu item
							// does.
							m_applianceSession.getApplianceWindow().fullScreenToggle();
						}
					});
					thread.start();
				}
			});
			panel.add(m_aToolbarButtons[aMajorFunctions.length + nCnt]);
			nLeft += 24;

			m_aToolbarButtons[aMajorFunctions.length + nCnt + 1] = new ToolbarButton(new ImageIcon(m_imageCloseUp),
					null, nLeft, nYposButtons, RES.getString("PanelToolbarNormal_Close")); //$NON-NLS-1$
			m_aToolbarButtons[aMajorFunctions.length + nCnt + 1].addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent ae) {
					// Close the session.
					Trace.logInfo("VideoViewerTrace", "PanelToolbarNormal close button pressed, terminating session"); //$NON-NLS-1$ //$NON-NLS-2$
					// Ends the session directly, without the locked-mode confirmation that the
					// File menu's Exit item asks for.
					m_applianceSession.terminateSession();
				}
			});
			panel.add(m_aToolbarButtons[aMajorFunctions.length + nCnt + 1]);
			nLeft += 24;
		}

		// The trailing 24 pixel gap is part of the returned width.
		nLeft += 24;

		return nLeft;
	}

	// ----------------------------------------------------------------------------
	// Set the passed view size menu items.
	// ----------------------------------------------------------------------------
	private void setViewSizeMenuItems(final JMenu cascadeMenuScale) {
		// Clears every visible radio mark, then checks one item: index 0 for auto scale, index 1
		// for full scale, otherwise the manual item whose WIDTHxHEIGHT equals the current bitmap
		// size, falling back to index 2. The casts require every component of the submenu to be a
		// JRadioButtonMenuItem, as createScalingSubMenu builds it.
		int nCtr = cascadeMenuScale.getMenuComponentCount();
		JRadioButtonMenuItem mi;

		// Initialization.
		for (int ii = 0; ii < nCtr; ii++) {
			mi = (JRadioButtonMenuItem) cascadeMenuScale.getMenuComponent(ii);
			if(mi.isVisible() == true)
				mi.setSelected(false);			
		}

		// get the default pane size
		int nPaneWidth = m_appliancePanel.getBitmapWidth();
		int nPaneHeight = m_appliancePanel.getBitmapHeight();

		// Set the active menu item based on the current size of the panel.
		mi = null;
		ApplianceSessionInfo asi = m_applianceSession.getPersistentDataReference();
		if (asi.isAutoScale()) {
			// auto scale menu item is first, so it's index is 0
			mi = (JRadioButtonMenuItem) cascadeMenuScale.getItem(0);
		} else if (asi.isFullScale())
			// full scale menu item is second, so it's index is 1
			mi = (JRadioButtonMenuItem) cascadeMenuScale.getItem(1);
		else {
			// Default to the first manual scale item unless a later one matches the pane size.
			mi = (JRadioButtonMenuItem) cascadeMenuScale.getMenuComponent(2);
			int xRes;
			int yRes;
			// Example: a 1024x768 bitmap matches the item with command "1024x768". The search
			// starts at index 3 because index 2 is already the default.
			for (int ii = 3; ii < nCtr; ii++) {
				JRadioButtonMenuItem miRes = (JRadioButtonMenuItem) cascadeMenuScale.getMenuComponent(ii);
				xRes = getXRes(miRes);
				yRes = getYRes(miRes);
				if (nPaneWidth == xRes && nPaneHeight == yRes) {
					mi = miRes;
					break;
				}
			}
		}
		mi.setSelected(true);
	}

	/**
	 * Parses the width before the 'x' of the action command, so "1024x768" gives 1024; a command
	 * without 'x', such as "auto", or a non-number gives 0.
	 */
	private int getXRes(final JRadioButtonMenuItem menuItem) {
		String szActionCommand = menuItem.getActionCommand();
		int nPos = szActionCommand.indexOf('x');
		if (nPos >= 0) {
			String szXRes = szActionCommand.substring(0, nPos);
			try {
				return Integer.parseInt(szXRes);
			} catch (Exception e) {

			}
		}
		return 0;
	}

	/**
	 * Parses the part after the 'x', so "1024x768" gives 768, with the same 0 fallback.
	 */
	private int getYRes(final JRadioButtonMenuItem menuItem) {
		String szActionCommand = menuItem.getActionCommand();
		int nPos = szActionCommand.indexOf('x');
		if (nPos >= 0) {
			String szYRes = szActionCommand.substring(nPos + 1);
			try {
				return Integer.parseInt(szYRes);
			} catch (Exception e) {

			}
		}
		return 0;
	}

	// ----------------------------------------------------------------------------
	// Set the view color menu items based on the current color depth.
	// ----------------------------------------------------------------------------
	private void setViewColorMenuItems(final JMenu colorMenu) {
		// Positions follow the creation order in createMenus: 15-bit, 12-bit, 9-bit and gray scale
		// outside isNEC(), or 9-bit then gray scale for isNEC().
		if (isNEC() == false) {
			ApplianceSessionInfo asi = m_applianceSession.getPersistentDataReference();
			// With background refresh on, item 0 is checked, and the other three items are
			// unchecked and disabled.
			if (asi.isBackgroundRefresh()) {
				colorMenu.getItem(0).setSelected(true);
				colorMenu.getItem(1).setSelected(false);
				colorMenu.getItem(1).setEnabled(false);
				colorMenu.getItem(2).setSelected(false);
				colorMenu.getItem(2).setEnabled(false);
				colorMenu.getItem(3).setSelected(false);
				colorMenu.getItem(3).setEnabled(false);
			} else {
				// Enable all items.
				colorMenu.getItem(0).setEnabled(true);
				// Depths 15, 12, 9 and 3 check items 0, 1, 2 and 3 respectively; any other depth
				// leaves the marks as they were.
				colorMenu.getItem(1).setEnabled(true);
				colorMenu.getItem(2).setEnabled(true);
				colorMenu.getItem(3).setEnabled(true);

				// Enable appropriate item.
				switch (m_applianceSession.getColorDepth()) {
					case 3 : // gray scale
						colorMenu.getItem(0).setSelected(false);
						colorMenu.getItem(1).setSelected(false);
						colorMenu.getItem(2).setSelected(false);
						colorMenu.getItem(3).setSelected(true);
						break;
					case 9 : // color 9 bit
						colorMenu.getItem(0).setSelected(false);
						colorMenu.getItem(1).setSelected(false);
						colorMenu.getItem(2).setSelected(true);
						colorMenu.getItem(3).setSelected(false);
						break;
					case 12 : // color 12 bit
						colorMenu.getItem(0).setSelected(false);
						colorMenu.getItem(1).setSelected(true);
						colorMenu.getItem(2).setSelected(false);
						colorMenu.getItem(3).setSelected(false);
						break;
					case 15 : // color 15 bit
						colorMenu.getItem(0).setSelected(true);
						colorMenu.getItem(1).setSelected(false);
						colorMenu.getItem(2).setSelected(false);
						colorMenu.getItem(3).setSelected(false);
						break;
				}
			}
		} else {
			// Only gray scale or 9 bit color are used for NEC.
			switch (m_applianceSession.getColorDepth()) {
				// Here depth 9 checks item 0 and depth 3 checks item 1, while 12 and 15 clear both
				// marks.
				case 3 : // gray scale
					colorMenu.getItem(0).setSelected(false);
					colorMenu.getItem(1).setSelected(true);
					break;
				case 9 : // color 9 bit
					colorMenu.getItem(0).setSelected(true);
					colorMenu.getItem(1).setSelected(false);
					break;
				case 12 : // color 12 bit
					colorMenu.getItem(0).setSelected(false);
					colorMenu.getItem(1).setSelected(false);
					break;
				case 15 : // color 15 bit
					colorMenu.getItem(0).setSelected(false);
					colorMenu.getItem(1).setSelected(false);
					break;
			}
		}
	}

	/**
	 * Set the connection status to the given connection type.
	 *
	 * @param nConnectionType
	 */
	public void setConnectionStatus(final int nConnectionType) {
		// Wait for the button to be created before setting the status.
		if (m_buttonConnectionStatus != null) {
			setConnectionStatusButton(nConnectionType);
		} else if (isNEC() == false && isGlacierD() == false) {
			// Used when the status arrives before createToolbarButtons has built the button. The
			// thread polls every 100 ms and applies the type once the button exists. NEC and
			// GlacierD never build it.
			Thread thread = new Thread(new Runnable() {
				public void run() {
					// Wait for the button to be created.
					while (m_buttonConnectionStatus == null) {
						try {
							Thread.sleep(100);
						} catch (InterruptedException e) {
							// NOP
						}
					}
					setConnectionStatusButton(nConnectionType);
				}
			});
			thread.start();
		}
	}

	/**
	 * Applies the virtual media enabling rule to the toolbar button and to the Tools item,
	 * whichever exist. It is called after connection type changes, because primary-user status
	 * depends on the connection type.
	 */
	private void setVirtualMediaItems() {
		if (m_nVirtualMediaToolbarButtonIndex >= 0) {
			m_aToolbarButtons[m_nVirtualMediaToolbarButtonIndex].setEnabled(m_applianceSession.isVirtualMediaAvailableForTD() == true
					&& m_applianceSession.doesUserHaveRightsToLaunchVirtualMedia() == true
					&& isUserThePrimaryUser() == true && m_applianceSession.isPPPConnection() == false);
		}
		if (m_miVirtualMedia != null) {
			m_miVirtualMedia.setEnabled(m_applianceSession.isVirtualMediaAvailableForTD() == true
					&& m_applianceSession.doesUserHaveRightsToLaunchVirtualMedia() == true
					&& isUserThePrimaryUser() == true && m_applianceSession.isPPPConnection() == false);
		}
	}

	/**
	 * Reapplies the power control rule to its toolbar button only; the Tools item gets the rule
	 * each time the menu opens.
	 */
	private void setPowerControlItems() {
		if (m_nPowerControlToolbarButtonIndex >= 0) {
			m_aToolbarButtons[m_nPowerControlToolbarButtonIndex].setEnabled(m_applianceSession.canUserControlPower()
					&& !m_applianceSession.isPassiveConnection() && !m_applianceSession.isStealthConnection());
		}
	}

	/**
	 * Runs on the event thread through invokeLater, so it may execute after the caller returns.
	 * Each listed type except the initial one also refreshes the virtual media items, and an
	 * unlisted type changes nothing.
	 */
	private void setConnectionStatusButton(final int nConnectionType) {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				switch (nConnectionType) {
					case ApplianceSession.CONNECTION_TYPE_INITIAL : // unconnected
						// No connection type button.
						m_buttonConnectionStatus.setIcon(new ImageIcon(Icons.class
								.getResource("images/clear.gif")));
						m_buttonConnectionStatus.setToolTipText("");
						break;

					case ApplianceSession.CONNECTION_TYPE_ACTIVE : // active
						m_buttonConnectionStatus.setIcon(new ImageIcon(Icons.class
								.getResource("images/connection_active.gif")));
						m_buttonConnectionStatus.setToolTipText(RES
								.getString("PanelToolbarNormal_Active_Connection")); //$NON-NLS-1$
						setVirtualMediaItems();
						break;

					case ApplianceSession.CONNECTION_TYPE_EXCLUSIVE : // exclusive mode
						m_buttonConnectionStatus.setIcon(new ImageIcon(Icons.class
								.getResource("images/connection_exclusive.gif")));
						m_buttonConnectionStatus.setToolTipText(RES
								.getString("PanelToolbarNormal_Exclusive_Mode")); //$NON-NLS-1$
						setVirtualMediaItems();
						break;

					case ApplianceSession.CONNECTION_TYPE_ACTIVE_SHARING_PRIMARY : // active shared, primary user
						m_buttonConnectionStatus.setIcon(new ImageIcon(Icons.class
								.getResource("images/connection_active_sharing_primary.gif")));
						m_buttonConnectionStatus.setToolTipText(RES
								.getString("PanelToolbarNormal_Active_Sharing_Primary_User")); //$NON-NLS-1$
						setVirtualMediaItems();
						break;

					case ApplianceSession.CONNECTION_TYPE_ACTIVE_SHARING_SECONDARY : // active shared, secondary user
						m_buttonConnectionStatus.setIcon(new ImageIcon(Icons.class
								.getResource("images/connection_active_sharing_secondary.gif")));
						m_buttonConnectionStatus.setToolTipText(RES
								.getString("PanelToolbarNormal_Active_Sharing_Secondary_User")); //$NON-NLS-1$
						setVirtualMediaItems();
						break;

					case ApplianceSession.CONNECTION_TYPE_PASSIVE : // passive sharing
						m_buttonConnectionStatus.setIcon(new ImageIcon(Icons.class
								.getResource("images/connection_passive.gif")));
						m_buttonConnectionStatus.setToolTipText(RES
								.getString("PanelToolbarNormal_Passive_Sharing")); //$NON-NLS-1$
						setVirtualMediaItems();
						break;

					case ApplianceSession.CONNECTION_TYPE_STEALTH : // stealth mode
						m_buttonConnectionStatus.setIcon(new ImageIcon(Icons.class
								.getResource("images/connection_stealth.gif")));
						m_buttonConnectionStatus.setToolTipText(RES
								.getString("PanelToolbarNormal_Stealth_Connection")); //$NON-NLS-1$
						setVirtualMediaItems();
						break;

					default:
						break;
				}
			}
		});
	}

	/**
	 * Active, active-sharing primary and exclusive connections count as the primary user; every
	 * other connection type does not.
	 */
	private boolean isUserThePrimaryUser() {
		int connectionType = m_applianceSession.getConnectionType();
		if (connectionType == ApplianceSession.CONNECTION_TYPE_ACTIVE
				|| connectionType == ApplianceSession.CONNECTION_TYPE_ACTIVE_SHARING_PRIMARY
				|| connectionType == ApplianceSession.CONNECTION_TYPE_EXCLUSIVE) {
			return true;
		} else
			return false;
	}

	// ----------------------------------------------------------------------------
	// Notification that a manual video adjustment dialog has closed.
	// ----------------------------------------------------------------------------
	public void notifyManualVideoAdjustDialogClosed() {
		// Undoes the disabling done when manual video adjust opened, using the build-time rule
		// without the check for a displayed dialog.
		Trace.logInfo("VideoViewerTrace", "PanelToolbarNormal notifyManualVideoAdjustDialogClosed"); //$NON-NLS-1$ //$NON-NLS-2$

		// Enable single mouse mode toolbar button.
		if (m_nSingleCursorModeToolbarButtonIndex >= 0) {
			m_aToolbarButtons[m_nSingleCursorModeToolbarButtonIndex].setEnabled(!m_applianceSession.isPassiveConnection()
					&& !m_applianceSession.isStealthConnection() && OS.isWindows());
		}
	}

	/**
	 * The update runs directly when already on the event thread and is queued there otherwise; the
	 * same pattern recurs in the notify and set methods below.
	 */
	public void notifyVmAvailableChanged() {
		if (SwingUtilities.isEventDispatchThread()) {
			setVirtualMediaItems();
		} else {
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					setVirtualMediaItems();
				}
			});
		}
	}

	public void notifyPowerControlChanged() {
		if (SwingUtilities.isEventDispatchThread()) {
			setPowerControlItems();
		} else {
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					setPowerControlItems();
				}
			});
		}
	}

	// ----------------------------------------------------------------------------
	// This method is called to notify that scaling has been enabled or disabled.
	// ----------------------------------------------------------------------------
	public void notifyEnableScalingChanged() {
		// Reapplies the scaling-dependent rules to both video adjust buttons and to the color
		// submenu.
		Trace.logInfo("VideoViewerTrace", "PanelToolbarNormal notifyEnableScalingChanged"); //$NON-NLS-1$ //$NON-NLS-2$

		setManualVideoAdjustButton();
		setAutoVideoAdjustButton();
		setColorDepthMenuButtonEnabled();
	}

	// ----------------------------------------------------------------------------
	// This method is called to notify that the locked or reserve mode has changed.
	// ----------------------------------------------------------------------------
	public void notifyLockedOrReserveModeChanged() {
		Trace.logInfo("VideoViewerTrace", "PanelToolbarNormal notifyLockedOrReserveModeChanged"); //$NON-NLS-1$ //$NON-NLS-2$

		// NEC and Glacier-D never build the button.
		if (isNEC() || isGlacierD()) {
			return;
		}
		// Wait for the button to be created before setting the status.
		if (m_buttonLockedAndReserveStatus != null) {
			// When the indicator already exists it is updated now; otherwise a thread polls every
			// 100 ms until createToolbarButtons has set it.
			setLockedAndReserveButton();
		} else {
			Thread thread = new Thread(new Runnable() {
				public void run() {
					// Wait for the button to be created.
					while (m_buttonLockedAndReserveStatus == null) {
						try {
							Thread.sleep(100);
						} catch (InterruptedException e) {
							// NOP
						}
					}
					setLockedAndReserveButton();
				}
			});
			thread.start();
		}
	}

	// ----------------------------------------------------------------------------
	// Set the manual video adjust button.
	// ----------------------------------------------------------------------------
	private void setManualVideoAdjustButton() {
		// Does nothing when the current toolbar has no manual adjust button, that is, when the
		// index is -1.
		if (m_nManualVideoAdjustToolbarButtonIndex >= 0) {
			// Set the button state on the event dispatch thread.
			if (SwingUtilities.isEventDispatchThread()) {
				m_aToolbarButtons[m_nManualVideoAdjustToolbarButtonIndex].setEnabled(!m_applianceSession.isPassiveConnection()
						&& !m_applianceSession.isStealthConnection() && m_applianceSession.areScalingControlsEnabled());
			} else {
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						m_aToolbarButtons[m_nManualVideoAdjustToolbarButtonIndex].setEnabled(!m_applianceSession.isPassiveConnection()
								&& !m_applianceSession.isStealthConnection()
								&& m_applianceSession.areScalingControlsEnabled());
					}
				});
			}
		}
	}

	// ----------------------------------------------------------------------------
	// Set the auto video adjust button.
	// ----------------------------------------------------------------------------
	private void setAutoVideoAdjustButton() {
		if (m_nAutoVideoAdjustToolbarButtonIndex >= 0) {
			// Set the button state on the event dispatch thread.
			if (SwingUtilities.isEventDispatchThread()) {
				m_aToolbarButtons[m_nAutoVideoAdjustToolbarButtonIndex].setEnabled(!m_applianceSession.isPassiveConnection()
						&& !m_applianceSession.isStealthConnection() && m_applianceSession.areScalingControlsEnabled());
			} else {
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						m_aToolbarButtons[m_nAutoVideoAdjustToolbarButtonIndex].setEnabled(!m_applianceSession.isPassiveConnection()
								&& !m_applianceSession.isStealthConnection()
								&& m_applianceSession.areScalingControlsEnabled());
					}
				});
			}
		}
	}

	// ----------------------------------------------------------------------------
	// Set the view color menu button enabled depending on the color depth.
	// ----------------------------------------------------------------------------
	private void setColorDepthMenuButtonEnabled() {
		// The color submenu needs a nonzero color depth, scaling permission and VIDEO_ENCODING_DVC
		// encoding, the same rule the View popup listener applies.
		if (m_cascadeMenuColor != null) {
			if (SwingUtilities.isEventDispatchThread()) {
				m_cascadeMenuColor.setEnabled(m_applianceSession.getColorDepth() != 0
						&& m_applianceSession.areScalingControlsEnabled() && m_applianceSession.getVideoEncodingType() == ApplianceSession.VIDEO_ENCODING_DVC);
			} else {
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						m_cascadeMenuColor
								.setEnabled(m_applianceSession.getColorDepth() != 0
										&& m_applianceSession.areScalingControlsEnabled() && m_applianceSession.getVideoEncodingType() == ApplianceSession.VIDEO_ENCODING_DVC);
					}
				});
			}
		}
	}

	/**
	 * Picks one of four images and tooltips from the locked and reserve flags, and hides the
	 * button only when neither flag is set. Example: locked without reserve shows
	 * LockedNoReserve.gif.
	 */
	private void setLockedAndReservedButtonOnDispatchThread() {
		boolean bLocked = m_applianceSession.isLockedMode();
		boolean bReserve = m_applianceSession.isReserveModeActive();
		Trace.logInfo("VideoViewerTrace", "PanelToolbarNormal setLockedAndReserveButton bLocked=" + bLocked //$NON-NLS-1$ //$NON-NLS-2$
				+ " bReserve=" + bReserve); //$NON-NLS-1$
		if (bLocked && bReserve) {
			// Locked and Reserve mode
			m_buttonLockedAndReserveStatus.setIcon(new ImageIcon(Icons.class.getResource("images/LockedReserve.gif"))); //$NON-NLS-1$
			m_buttonLockedAndReserveStatus.setToolTipText(RES.getString("PanelToolbarNormal_LOCKED_RESERVE"));
			m_buttonLockedAndReserveStatus.setVisible(true);
		} else {
			if (bLocked && !bReserve) {
				// Locked and no Reserve mode
				m_buttonLockedAndReserveStatus.setIcon(new ImageIcon(Icons.class.getResource("images/LockedNoReserve.gif"))); //$NON-NLS-1$
				m_buttonLockedAndReserveStatus.setToolTipText(RES.getString("PanelToolbarNormal_LOCKED_NO_RESERVE"));
				m_buttonLockedAndReserveStatus.setVisible(true);
			} else {
				if (!bLocked && bReserve) {
					// No locked and Reserve mode
					m_buttonLockedAndReserveStatus.setIcon(new ImageIcon(Icons.class.getResource("images/NoLockedReserve.gif"))); //$NON-NLS-1$
					m_buttonLockedAndReserveStatus.setToolTipText(RES.getString("PanelToolbarNormal_NO_LOCKED_RESERVE"));
					m_buttonLockedAndReserveStatus.setVisible(true);
				} else {
					// No locked and no Reserve mode
					m_buttonLockedAndReserveStatus.setIcon(new ImageIcon(Icons.class.getResource("images/NoLockedNoReserve.gif")));
					m_buttonLockedAndReserveStatus.setToolTipText("");
					m_buttonLockedAndReserveStatus.setVisible(false);
				}
			}
		}
	}

	/**
	 * Set the locked and reserve button on the event dispatch thread.
	 */
	private synchronized void setLockedAndReserveButton() {
		// synchronized covers only the thread check and the queuing; when called from another
		// thread, the update itself runs later on the event thread.
		if (SwingUtilities.isEventDispatchThread()) {
			setLockedAndReservedButtonOnDispatchThread();
		} else {
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					setLockedAndReservedButtonOnDispatchThread();
				}
			});
		}
	}

	/**
	 * Returns when no indicator was built. With smart cards supported, a mapped ID above -1 shows
	 * the mapped image, and the tooltip names the drive when it is found; otherwise the available
	 * image is shown. Without support the gray image is shown. The cascade's enabled state follows
	 * support alone here.
	 */
	private void setSmartCardMappedButtonDispatchThread() {
		Trace.logInfo("VideoViewerTrace", "PanelToolbarNormal setSmartCardMappedButtonDispatchThread");
		if (m_buttonSmartCardMapped == null) {
			return;
		}
		if (m_applianceSession.isSmartCardSupported()) {
			int nMappedID = m_applianceSession.getMappedSmartCardID();
			if (nMappedID > -1) {
				// smart card mapped
				LocalDrive ld = m_applianceSession.getLocalDrives().getLocalDriveByIndex(nMappedID);
				if (ld != null) {
					m_buttonSmartCardMapped.setToolTipText(ld.getName()
							+ " " + RES.getString("PanelToolbarNormal_Is_Mapped"));
				} else {
					m_buttonSmartCardMapped
							.setToolTipText(RES.getString("PanelToolbarNormal_Smart_Card_Mapped"));
				}
				m_buttonSmartCardMapped.setIcon(new ImageIcon(Icons.class
						.getResource("images/smart-card-mapped.gif")));
				m_buttonSmartCardMapped.setVisible(true);
			} else {
				// smart card available
				m_buttonSmartCardMapped.setIcon(new ImageIcon(Icons.class
						.getResource("images/smart-card-avail.gif")));
				m_buttonSmartCardMapped.setToolTipText(RES.getString("PanelToolbarNormal_Smart_Card_Avail"));
				m_buttonSmartCardMapped.setVisible(true);
			}
		} else {
			m_buttonSmartCardMapped.setIcon(new ImageIcon(Icons.class
					.getResource("images/smart-card-gray.gif")));
			m_buttonSmartCardMapped.setToolTipText(RES.getString("PanelToolbarNormal_Smart_Card_Unavail"));
			m_buttonSmartCardMapped.setVisible(true);
		}
		m_cascadeMenuSmartCard.setEnabled(m_applianceSession.isSmartCardSupported());
	}
	/**
	 * Set the smart card mapped button on the event dispatch thread.
	 */
	private synchronized void setSmartCardMappedButton() {
		if (SwingUtilities.isEventDispatchThread()) {
			setSmartCardMappedButtonDispatchThread();
		} else {
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					setSmartCardMappedButtonDispatchThread();
				}
			});
		}
	}

	/**
	 * Drive additions, removals and changes all rebuild the smart card submenu and indicator
	 * through handleDriveChange.
	 */
	@Override
	public void listenerLocalDriveAdded() {
		handleDriveChange();
	}

	@Override
	public void listenerLocalDriveRemoved() {
		handleDriveChange();
	}

	/**
	 * The device-specific removal callback takes no action here.
	 */
	@Override
	public void listenerLocalDriveRemoved(int nDeviceID, boolean bDiskOnly) {
		int nSilenceCompilatorWarning = 1;
	}

	@Override
	public void listenerLocalDriveChanged() {
		handleDriveChange();
	}

	/**
	 * The submenu is rebuilt first and the indicator updated second, both on the event thread.
	 */
	private void handleDriveChange() {
		if (SwingUtilities.isEventDispatchThread()) {
			createSmartCardSubMenu(m_cascadeMenuSmartCard);
			setSmartCardMappedButtonDispatchThread();
		} else {
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					createSmartCardSubMenu(m_cascadeMenuSmartCard);
					setSmartCardMappedButtonDispatchThread();
				}
			});
		}
	}

	/**
	 * When unmounted, the no-card item is checked. When mounted, the item at nReferenceNumber + 1
	 * is checked, because item 0 is the no-card item; for example, reference 2 checks component 3,
	 * but only if the menu has more than 3 components. Both updates are queued on the event
	 * thread, and the indicator update follows them when called off that thread.
	 */
	@Override
	public void listenerDiskMapping(int nDriveCount, final int nReferenceNumber, boolean bMounted) {

		if (bMounted == false) {
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					m_rbNoSmartCard.setSelected(true);
				}
			});
		} else {
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					int menuCount = m_cascadeMenuSmartCard.getMenuComponentCount();
					if (menuCount > 1 && nReferenceNumber + 1 < menuCount) {
						m_rbNoSmartCard.setSelected(false);
						JRadioButtonMenuItem rb = (JRadioButtonMenuItem) m_cascadeMenuSmartCard.getMenuComponent(nReferenceNumber + 1);
						rb.setSelected(true);
					}
				}
			});
		}
		setSmartCardMappedButton();

	}

	@Override
	public void listenerLocalDriveChanged(int nDeviceID, boolean bDiskOnly) {
		int nSilenceCompilatorWarning = 1;
	}

	/**
	 * Reacts to three hint keys. HintSCChange refreshes the smart card indicator when smart cards
	 * are enabled, HintResolutionListChange recomputes which scale items are visible, and
	 * HintVmChange re-evaluates virtual media. Other keys are ignored.
	 */
	@Override
	public void listenerOptionChange(String optionKey) {
		Trace.logInfo("VideoViewerTrace", "PanelToolbarNormal listenerOptionChange: " + optionKey);
		if (optionKey.equals("HintSCChange")) {
			if (OptionsFile.getBoolean("SmartCardEnabled", false)) {
				setSmartCardMappedButton();
			}
		} else if (optionKey.equals("HintResolutionListChange")) {
			setVideoResolutionsThread();
		} else if (optionKey.equals("HintVmChange")) {
			notifyVmAvailableChanged();
		}
	}

	private void setVideoResolutionsThread() {
		if (SwingUtilities.isEventDispatchThread()) {
			setVideoResolutions();
		} else {
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					setVideoResolutions();
				}
			});
		}
	}

	/**
	 * "auto" and "full" are always shown and enabled. Each manual item is shown when the session's
	 * SupportedResolutions accepts its WIDTHxHEIGHT command and hidden otherwise. This also runs
	 * each time the View menu opens with scaling allowed.
	 */
	private void setVideoResolutions() {
		int nCtr = m_cascadeMenuScale.getMenuComponentCount();
		SupportedResolutions sr = m_applianceSession.getSupportedResolutions();
		for (int ii = 0; ii < nCtr; ii++) {
			JRadioButtonMenuItem mi = (JRadioButtonMenuItem) m_cascadeMenuScale.getMenuComponent(ii);
			String sResolution = mi.getActionCommand();
			if (sResolution.equalsIgnoreCase("auto") || sResolution.equalsIgnoreCase("full")) {
				mi.setVisible(true);
				mi.setEnabled(true);
			} else {
				if (sr.isResolutionSupported(sResolution)) {
					mi.setVisible(true);
					mi.setEnabled(true);
				} else {
					mi.setVisible(false);
				}
			}
		}
	}

	// ----------------------------------------------------------------------------
	// Terminate
	// ----------------------------------------------------------------------------
	public void terminate() {
		// Unregister.
		m_applianceSession.unregisterLocalDriveChangeListener(this);
		// Unregistering comes first, so no drive, mapping or option callback reaches the toolbar
		// while it is being torn down.
		m_applianceSession.unregisterDiskMappingListener(this);
		m_applianceSession.unregisterApplianceOptionChangeListener(this);

		// Release memory.
		m_imageFullScreen = null;
		m_imageCloseUp = null;
		m_appliancePanel = null;

		// Menus
		if (m_puMenuFile != null) {
			m_puMenuFile.terminate();
			// The popup menus exist only after createMenus has run at the first paint, and each
			// is terminated before the item fields are cleared.
			m_puMenuView.terminate();
			m_puMenuMacros.terminate();
			m_puMenuTools.terminate();
			m_puMenuHelp.terminate();
		}
		m_cbMenuItemFullScreen = null;
		m_cascadeMenuScale = null;
		m_cascadeMenuColor = null;
		m_miAutomaticVideoAdjust = null;
		m_miManualVideoAdjust = null;
		m_miSessionOptions = null;
		m_miPowerControl = null;
		m_miSingleCursorMode = null;
		m_miVirtualMedia = null;
		m_cbmiExclusiveMode = null;

		// Finish up.
		super.terminate();
	}

	// ----------------------------------
	// Utilities.
	// ----------------------------------

	// ----------------------------------------------------------------------------
	// Get console type.
	// ----------------------------------------------------------------------------
	private boolean isStingray() {
		// These console type checks compare the session's application code with the
		// ApplianceSession project constants; they decide the icons, the macro mode and which
		// buttons exist.
		return m_applianceSession.getApplication() == ApplianceSession.PROJECT_STINGRAY;
	}

	private boolean isNautilusObwi() {
		return m_applianceSession.getApplication() == ApplianceSession.PROJECT_NAUTILUS_OBWI;
	}

	private boolean isNEC() {
		return m_applianceSession.getApplication() == ApplianceSession.PROJECT_NEC;
	}

	private boolean isGlacierD() {
		return m_applianceSession.getApplication() == ApplianceSession.PROJECT_GLACIERD;
	}

	private boolean isNautilus() {
		return m_applianceSession.getApplication() == ApplianceSession.PROJECT_AVWORKS_NAUTILUS;
	}

	// ----------------------------------------------------------------------------
	// Perform the session options
	// ----------------------------------------------------------------------------
	private void doSessionOptions() {
		// Get the current settings.
		ApplianceSessionInfo persistentData = m_applianceSession.getPersistentData();

		// For Linux and Solaris in full screen mode, close the full screen message
		if ((OS.isLinux() || OS.isSolaris()) && m_bFullScreen) {
			// Close full screen message by creating a non-modal
			// and hiding it and then destroying it.
			Thread thread = new Thread(new Runnable() {
				public void run() {
					Trace.logInfo("VideoViewerTrace", "Display message"); //$NON-NLS-1$ //$NON-NLS-2$

					JDialogMessage dlgMessage = new JDialogMessage(null, false);

					// Show the dialog.
					dlgMessage.setModal(false);
					dlgMessage.setVisible(false);

					// Get rid of the window.
					dlgMessage.dispose();
				}
			});
			thread.start();
		}
		// Display the dialog.
		JDialogSessionOptions dlgSessionOptions = new JDialogSessionOptions(
				m_parent, m_applianceSession, m_szHelpURL);
		dlgSessionOptions.setModal(true);
		dlgSessionOptions.setVisible(true);

		// Based on the result handle the session options.
		if (dlgSessionOptions.isSessionInfoChanged()) {
			// Only a changed result is acted on. A different local cursor type is applied to the
			// panel, a changed background refresh setting resends the current color depth along
			// with it, and the toolbar is rebuilt on a new thread.
			ApplianceSessionInfo asi = m_applianceSession.getPersistentDataReference();

			// If the local cursor type changed reset it.
			if (persistentData.getLocalCursorType() != asi.getLocalCursorType()) {
				m_appliancePanel.setLocalCursorType(asi.getLocalCursorType());
			}

			if (persistentData.isBackgroundRefresh() != asi.isBackgroundRefresh()) {
				try {
					m_applianceSession.cmdVideoSetColorDepth(asi.getColorDepth(), asi
							.isBackgroundRefresh());
				} catch (IOException e) {
					Trace.logError("VideoViewerTrace", "Video Set Color Depth error " + e.getMessage(), e); //$NON-NLS-1$ //$NON-NLS-2$
				}
			}

			// Reinitialize the toolbar on a separate thread.
			Thread thread = new Thread(new Runnable() {
				public void run() {
					// Calls initToolbar with the session from a separate thread, so this method
					// returns without waiting for it.
					m_applianceSession.getApplianceWindow().initToolbar(m_applianceSession);
				}
			});
			thread.start();
		}
	}

	// ----------------------------------------------------------------------------
	// This class used to filter JPEG and JPG files.
	// ----------------------------------------------------------------------------
	public class FileFilterJPEG extends FileFilter {
		/**
		 * Hidden files are rejected first, and directories are always accepted; any other file
		 * must end in .jpg or .jpeg, ignoring case.
		 */
		public boolean accept(File f) {
			if (f.isHidden())
				return false;

			if (f.isDirectory())
				return true;

			String szFileName = f.getName().toLowerCase();
			if (szFileName.endsWith(".jpg") == false && szFileName.endsWith(".jpeg") == false) //$NON-NLS-1$ //$NON-NLS-2$
				return false;
			return true;
		}

		public String getDescription() {
			return RES.getString("PanelToolbarNormal_CaptureFileDescription"); //$NON-NLS-1$
		}
	}// FileFilterJPEG

	// ----------------------------------------------------------------------------
	// This class used to filter BMP files.
	// ----------------------------------------------------------------------------
	public class FileFilterBMP extends FileFilter {
		/**
		 * Hidden files are rejected first, and directories are always accepted; any other file
		 * must end in .bmp, ignoring case.
		 */
		public boolean accept(File f) {
			if (f.isHidden())
				return false;

			if (f.isDirectory())
				return true;

			String szFileName = f.getName().toLowerCase();
			if (szFileName.endsWith(".bmp") == true)//$NON-NLS-1$
				return true;

			return false;
		}

		public String getDescription() {
			return RES.getString("PanelToolbarNormal_CaptureFileDescriptionBMP"); //$NON-NLS-1$
		}
	}// FileFilterBMP

	// ----------------------------------------------------------------------------
	// This class is required for exporting video to the clipboard.
	// ----------------------------------------------------------------------------
	public class TransferableVideo implements Transferable {
		/**
		 * Offers a single image through DataFlavor.imageFlavor only; getTransferData returns null
		 * for any other flavor instead of throwing.
		 */
		private Image m_image;

		public TransferableVideo(Image image) {
			m_image = image;
		}

		public Object getTransferData(DataFlavor flavor) {
			if (flavor.equals(DataFlavor.imageFlavor))
				return m_image;
			else
				return null;
		}

		public DataFlavor[] getTransferDataFlavors() {
			DataFlavor[] flavors = new DataFlavor[1];
			flavors[0] = DataFlavor.imageFlavor;
			return flavors;
		}

		public boolean isDataFlavorSupported(DataFlavor flavor) {
			if (flavor.equals(DataFlavor.imageFlavor))
				return true;
			else
				return false;
		}
	}

	// ----------------------------------------------------------------------------
	// This class is required for exporting video to the clipboard.
	// ----------------------------------------------------------------------------
	public class ClipboardOwnerVideo implements ClipboardOwner {
		/**
		 * Losing clipboard ownership needs no cleanup here.
		 */
		public void lostOwnership(Clipboard clipboard, Transferable contents) {
			// NOP
		}
	}

	// ----------------------------------------------------------------------------
	// Popup menu listener for the toolbar menus.
	// ----------------------------------------------------------------------------
	private class ToolbarPopupMenuListener implements PopupMenuListener {
		public ToolbarPopupMenuListener() {

		}

		/**
		 * Canceling or closing a popup clears the menu-down indicator that opening it set.
		 */
		public void popupMenuCanceled(PopupMenuEvent e) {
			// Set menu down indicator.
			setMenuDown(false);
		}

		public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
			// Set menu down indicator.
			setMenuDown(false);
		}

		/**
		 * Opening sets the indicator and requests focus for the popup. For View and Tools it also
		 * recomputes item states from the current session, so permission or connection changes
		 * take effect at the next opening.
		 */
		public void popupMenuWillBecomeVisible(PopupMenuEvent evt) {
			// Set menu down indicator.
			setMenuDown(true);
			
			//menu is visible but does not have java focus - need to request focus to avoid some bugs
			((JPopupMenu)evt.getSource()).requestFocus();

			// Adjust the states of the menu items.
			if (evt.getSource() == m_puMenuView) {
				// Full screen needs both full screen support and scaling permission.
				m_cbMenuItemFullScreen.setEnabled(m_applianceSession.isFullScreenSupportEnabled()
						&& m_applianceSession.areScalingControlsEnabled());

				// Enable or disable the fixed scale menu item.
				if (m_bFullScreen == false && m_applianceSession.areScalingControlsEnabled()) {
					// The scale submenu is available only outside full screen with scaling
					// allowed; in that case its visible items are refreshed from the supported
					// resolutions.
					m_cascadeMenuScale.setEnabled(true);
					setVideoResolutions();
				} else {
					m_cascadeMenuScale.setEnabled(false);
				}

				// Enable or disable the color menu item depending on the color depth.
				boolean bEnabled = m_applianceSession.getColorDepth() != 0
						&& m_applianceSession.areScalingControlsEnabled()
						&& m_applianceSession.getVideoEncodingType() == ApplianceSession.VIDEO_ENCODING_DVC;
				Trace.logInfo(
						"VideoViewerTrace",
						"PanelToolbarNormal.popupMenuWillBecomeVisible MenuColor enabled: "
								+ bEnabled
								+ " m_applianceSession.getColorDepth() = "
								+ m_applianceSession.getColorDepth()
								+ " m_applianceSession.areScalingControlsEnabled() = "
								+ m_applianceSession.areScalingControlsEnabled()
								+ " m_applianceSession.getVideoEncodingType() = "
								+ m_applianceSession.getVideoEncodingType());

				// Uses the same rule as setColorDepthMenuButtonEnabled.
				m_cascadeMenuColor.setEnabled(m_applianceSession.getColorDepth() != 0
						&& m_applianceSession.areScalingControlsEnabled()
						&& m_applianceSession.getVideoEncodingType() == ApplianceSession.VIDEO_ENCODING_DVC);

				// Enabled or disable the connected users menu item.
				m_miConnectedUsers.setEnabled(!m_applianceSession.isPPPConnection()
						&& m_applianceSession.isConnectedUserSupportEnabled());

			} else if (evt.getSource() == m_puMenuTools) {
				// Both video adjust items need video adjust support and scaling permission.
				m_miAutomaticVideoAdjust.setEnabled(m_applianceSession.isVideoAdjustSupportEnabled()
						&& m_applianceSession.areScalingControlsEnabled());
				m_miManualVideoAdjust.setEnabled(m_applianceSession.isVideoAdjustSupportEnabled()
						&& m_applianceSession.areScalingControlsEnabled());
				m_miSessionOptions.setEnabled(!m_applianceSession.isStealthConnection()
						&& !m_applianceSession.isPassiveConnection());

				if (m_miPowerControl != null) {
					m_miPowerControl.setEnabled(m_applianceSession.canUserControlPower()
							&& !m_applianceSession.isStealthConnection()
							&& !m_applianceSession.isPassiveConnection());
				}

				// The single cursor item is enabled only when the session is not stealth or
				// passive, runs on Windows, shows no manual video adjust dialog, and is not
				// already in single cursor mode.
				m_miSingleCursorMode.setEnabled(!m_applianceSession.isStealthConnection()
						&& m_applianceSession.getConnectionType() != ApplianceSession.CONNECTION_TYPE_PASSIVE
						&& OS.isWindows()
						&& !m_applianceSession.isManualVideoAdjustDlgDisplayed()
						&& !m_applianceSession.getApplianceWindow().isSingleCursorActive());

				if (m_cbmiExclusiveMode != null) {
					m_cbmiExclusiveMode.setEnabled(m_applianceSession
							.isExclusiveModeAvailable()
							&& m_applianceSession.areScalingControlsEnabled());
				}

				if (m_miVirtualMedia != null) {
					m_miVirtualMedia.setEnabled(m_applianceSession.isVirtualMediaAvailableForTD() == true
							&& m_applianceSession.doesUserHaveRightsToLaunchVirtualMedia() == true
							&& isUserThePrimaryUser() == true && m_applianceSession.isPPPConnection() == false);
				}
				if (m_cascadeMenuSmartCard != null) {
					// The smart card cascade needs smart card support and primary-user status.
					m_cascadeMenuSmartCard.setEnabled(m_applianceSession.isSmartCardSupported()
							&& isUserThePrimaryUser());
				}
			}
		}
	}

	// ----------------------------------------------------------------------------
	// The ActionListener for the KeyboardMacros
	// ----------------------------------------------------------------------------
	private class MenuMacroActionListener implements ActionListener {
		/**
		 * In group-selection mode, a command matching a group name, ignoring case, selects and
		 * saves that group; any other command is taken as a macro ID and sent. In editor mode, the
		 * two configure commands open their dialogs, the macros one with the video paused, and
		 * anything else is a macro ID sent from the live data.
		 */
		public void actionPerformed(ActionEvent ae) {
			Trace.logInfo("VideoViewerTrace", "PanelToolbarNormal menuMacroActionListener actionCommand:" + ae.getActionCommand()); //$NON-NLS-1$ //$NON-NLS-2$
			if (!m_bDisplayMacroEditor) {
				// select a KeyboardMacroGroup
				ApplianceSessionInfo asi = m_applianceSession.getPersistentData();
				KeyboardMacroGroup[] aGroups = asi.getMacroGroups(true, true);
				for (int ii = 0; ii < aGroups.length; ii++) {
					if (ae.getActionCommand().equalsIgnoreCase(aGroups[ii].getName())) {
						try {
							asi.setSelectedMacroGroup(aGroups[ii]);
							m_applianceSession.setPersistentData(asi);
						} catch (ExceptionRequestFailed er) {
							Trace.logError("VideoViewerTrace", er.getMessage(), er); //$NON-NLS-1$
						}
						return;
					}
				}

				// check for a macro
				KeyboardMacro macro = asi.getMacro(ae.getActionCommand());
				if (macro != null) {
					m_applianceSession.cmdSendMacroKeystrokes(macro);
				}
				// terminate is called on this asi once the macro lookup is done.
				asi.terminate();
			} else {
				// Configure Key Macros menu item?
				if (ae.getActionCommand().equalsIgnoreCase(RES.getString("PanelToolbarNormal_Configure_Macros"))) //$NON-NLS-1$
				{
					// Display the Configure Key Macros dialog. First didable the video.
					m_appliancePanel.setVideoQueueSleepTimeDeactivated();
					displayMacrosDialog();
					m_appliancePanel.setVideoQueueSleepTimeActivated();

				} else if (ae.getActionCommand().compareTo(
						RES.getString("PanelToolbarNormal_Configure_Macro_Groups")) == 0) //$NON-NLS-1$
				{
					// Display the Configure Key Macro Groups dialog.
					displayMacroGroupsDialog();
				} else {
					// otherwise, select the specified macro
					KeyboardMacro macro = m_applianceSession.getPersistentDataReference().getMacro(
							ae.getActionCommand());
					if (macro != null) {
						m_applianceSession.cmdSendMacroKeystrokes(macro);
					}
				}
			}
		}
	}// MenuMacroActionListener

	// ----------------------------------------------------------------------------
	// Special menu item class for toolbar.
	// ----------------------------------------------------------------------------
	private class MenuItemToolbar extends JMenuItem {
		/**
		 * Icons for the unarmed and armed states. Either may be null, and then the icon is left
		 * unchanged on the matching state change.
		 */
		Icon m_iconNormal;

		Icon m_iconRollover;

		/**
		 * A negative index leaves the matching icon null, so items such as About get no icon.
		 */
		private MenuItemToolbar(final String szTitle, final int nIconNormalIndex,
				final int nIconRolloverIndex, String szKey) {
			super(szTitle);

			// Create normal icon.
			if (nIconNormalIndex >= 0) {
				m_iconNormal = m_icons.getIcon(nIconNormalIndex);
			}

			// Create rollover icon.
			if (nIconRolloverIndex >= 0) {
				m_iconRollover = m_icons.getRolloverIcon(nIconRolloverIndex);
			}

			// Initialize;
			initMenuItemToolbar(szKey);
		}

		private MenuItemToolbar(final String szTitle, final Icon iconNormal,
				final Icon iconRollover, String szKey) {
			super(szTitle);

			// Get the icons.
			m_iconNormal = iconNormal;
			m_iconRollover = iconRollover;

			// Initialize;
			initMenuItemToolbar(szKey);
		}

		/* ------------------------------------------------------------------------------------------
		 * Initialize.
		 * ------------------------------------------------------------------------------------------ */
		private void initMenuItemToolbar(String szKey) {
			// Sets the normal icon, the first character of szKey as mnemonic when present, and a
			// white background. It also adds a change listener that swaps in the rollover icon
			// while the item is armed and puts the normal one back when it is not.
			if (m_iconNormal != null) {
				setIcon(m_iconNormal);
			}
			if (szKey != null && szKey.length() > 0) {
				setMnemonic(szKey.charAt(0));
			}
			setBackground(Color.white);
			addChangeListener(new ChangeListener() {
				public void stateChanged(ChangeEvent ce) {
					// Create a 3D effect as the mouse rolls over the button.
					if (((JMenuItem) ce.getSource()).isArmed()) {
						// Check if roll over icon is valid.
						if (m_iconRollover != null) {
							setIcon(m_iconRollover);
						}
					} else {
						// Check if normal icon is valid.
						if (m_iconNormal != null) {
							setIcon(m_iconNormal);
						}
					}
				}// stateChanged()
			});
		}
	}// MenuItemToolbar

}// PanelToolbarNormal
