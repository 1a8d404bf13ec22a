/*
 * Builds the session window's toolbar for the video viewer. It has a row of drop-down menu buttons
 * (File, View, Macros, Tools, Help), an optional title in full screen, icon buttons for the
 * session's major functions and toolbar macros, and connection and lock status indicators. The
 * layout methods createMenus, createTitle and createToolbarButtons each take a starting x position
 * and return the x position just past what they added, so pieces line up left to right. Every menu
 * item and button forwards its action to the shared ApplianceSession, and several modal dialogs
 * are bracketed by pausing and resuming the appliance panel's video queue. Enabled states of menu
 * items are recomputed each time the View or Tools popup opens. Toolbar buttons are found again
 * through stored indices into m_aToolbarButtons, and the notify methods update them on the Swing
 * event thread.
 */
package com.valtarex.video;

import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;
import com.valtarex.lib.util.OS;
import com.valtarex.lib.util.ResourceManager;

import java.awt.Color;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.Graphics;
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
import java.util.Properties;
import java.util.Vector;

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

/**
 * Normal version of the toolbar panel used by the Video Viewer application.
 */
public class PanelToolbarNormal extends PanelToolbar {
	/**
	 * Class name prefixed to every trace message this toolbar logs, so its log lines can be picked
	 * out.
	 */
	public final static String CNAME = "PanelToolbarNormal";

	/**
	 * Source of every label, mnemonic, tooltip and dialog text used here; static so the static
	 * nested file filters can read their descriptions too.
	 */
	static ResourceManager RES = ResourceManager.getManager("com.valtarex.video.Res");
	/**
	 * Horizontal gap in pixels left after each menu button; createMenus adds it once per button
	 * and twice after Help.
	 */
	private final static int MENU_BUTTON_SPACING = 5;
	/**
	 * BrandNaming key read by the first constructor to decide whether the macro editor entries
	 * appear in the Macros menu.
	 */
	private final static String VIDEO_VIEWER_MACRO_EDITOR_KEY = "VideoViewerMacroEditor";
	// menu stuff
	private boolean m_bFileMenuSelected = false;
	private boolean m_bViewMenuSelected = false;
	private boolean m_bMacrosMenuSelected = false;
	private boolean m_bToolsMenuSelected = false;
	private boolean m_bHelpMenuSelected = false;
	/**
	 * When true the Macros menu offers Configure entries; when false it offers a group picker
	 * instead, and MenuMacroActionListener switches its parsing of action commands to match.
	 */
	private boolean m_bDisplayMacroEditor = true;
	/**
	 * Guards launchVirtualMedia against starting a second launch while one is still running; set
	 * on the event thread and cleared by the launch thread.
	 */
	private boolean m_bVirtualMediaLaunching = false;
	/**
	 * Panel that shows the remote video; used for captures, cursor changes and pausing the video
	 * queue, and set to null by terminate.
	 */
	private JPanelAppliance m_appliancePanel;
	/**
	 * Help location handed to dialogs; when null or empty the Help menu has no Contents and Index
	 * item.
	 */
	private String m_szHelpURL;
	/**
	 * Set only by the second constructor. When true, createToolbarButtons adds Normal Window and
	 * Close buttons, createTitle draws the title, the Manual Scale menu is disabled and, on Linux
	 * or Solaris, dialogs are preceded by the hidden message dialog step.
	 */
	private boolean m_bFullScreen = false;
	/**
	 * Kept as a field so the View popup listener can enable it and its own action listener can
	 * reset its check state.
	 */
	private JCheckBoxMenuItem m_cbMenuItemFullScreen;
	/**
	 * The five popups are created in createMenus; terminate tests only m_puMenuFile and then
	 * terminates all five, which relies on createMenus building them together.
	 */
	private JPopupMenuToolbar m_puMenuFile;
	private JPopupMenuToolbar m_puMenuView;
	private JPopupMenuToolbar m_puMenuMacros;
	private JPopupMenuToolbar m_puMenuTools;
	private JPopupMenuToolbar m_puMenuHelp;
	/**
	 * The item positions inside these two cascades are fixed by the order createMenus adds them,
	 * and setViewSizeMenuItems and setViewColorMenuItems address the items purely by index.
	 */
	private JMenu m_cascadeMenuScale;
	private JMenu m_cascadeMenuColor;
	/**
	 * These items are always constructed, even when not added to a menu, so
	 * ToolbarPopupMenuListener can call setEnabled on them without a null check.
	 */
	private JMenuItem m_miAutomaticVideoAdjust;
	private JMenuItem m_miManualVideoAdjust;
	private JMenuItem m_miSessionOptions;
	private JMenuItem m_miPowerControl;
	private JMenuItem m_miSingleCursorMode;
	private JMenuItem m_miVirtualMedia;
	private JMenuItem m_miConnectedUsers;
	private JCheckBoxMenuItem m_cbmiExclusiveMode;

	/**
	 * Icons for the full-screen Normal Window Mode and Close buttons, loaded and waited on in the
	 * constructor.
	 */
	private Image m_imageFullScreen = null;
	private Image m_imageCloseUp = null;
	/**
	 * Slot of the single cursor mode button in m_aToolbarButtons, or -1 when no major function
	 * with code 2 was created; code that disables or re-enables it checks for -1 first.
	 */
	private int m_nSingleCursorModeToolbarButtonIndex = -1;
	/**
	 * Slot of the virtual media button, or -1 when none was created;
	 * setVirtualMediaToolbarButtonEnabled does nothing at -1.
	 */
	private int m_nVirtualMediaToolbarButtonIndex = -1;
	/**
	 * Icon set chosen by isStingray(); both toolbar buttons and MenuItemToolbar look up normal and
	 * rollover icons in it by index.
	 */
	private Icons m_icons;
	/**
	 * One listener shared by every macro item, group item and Configure item in the Macros popup;
	 * it decides what to do from the action command string.
	 */
	private MenuMacroActionListener m_menuMacroActionListener;
	/**
	 * Slots of the automatic and manual video adjust buttons, -1 until createToolbarButtons finds
	 * function codes 8 and 9; notifyEnableScalingChanged uses them.
	 */
	private int m_nAutoVideoAdjustToolbarButtonIndex = -1;
	private int m_nManualVideoAdjustToolbarButtonIndex = -1;

	/**
	 * Constructor.
	 * 
	 * @param nWidth
	 * @param nHeight
	 * @param nBackgroundColor
	 */
	public PanelToolbarNormal(
			int nWidth,
			int nHeight,
			int nBackgroundColor,
			Frame parent,
			int nSessionWindowWidth,
			JPanelAppliance appliancePanel,
			String szHelpURL,
			ApplianceSession applianceSession,
			boolean bAutoHide,
			boolean bLockedAndReserved,
			int nType) {
		// The base constructor receives everything except the appliance panel, help URL and
		// full-screen flag, which this subclass keeps itself.
		super(
				nWidth,
				nHeight,
				nBackgroundColor,
				parent,
				nSessionWindowWidth,
				applianceSession,
				bAutoHide,
				bLockedAndReserved,
				nType);

		m_appliancePanel = appliancePanel;
		m_szHelpURL = szHelpURL;

		// isStingray() reads m_applianceSession, so this test can only run after the super call
		// has stored the session.
		if (isStingray()) {
			m_icons = new IconsStingray();
		}
		else {
			m_icons = new Icons();
		}
		// Both images are resolved relative to PanelToolbar's class, not this one, so they must
		// sit in the images folder beside that class.
		m_imageFullScreen = getToolkit().createImage(PanelToolbar.class.getResource("images/full screen up.gif"));
		m_imageCloseUp = getToolkit().createImage(PanelToolbar.class.getResource("images/close up.gif"));
		// createImage loads asynchronously; the tracker, built on a throwaway Container, blocks
		// until both images finish so the full-screen buttons do not start with empty icons.
		MediaTracker mt = new MediaTracker(new Container());
		mt.addImage(m_imageFullScreen, 0);
		mt.addImage(m_imageCloseUp, 1);
		// An interruption ends the wait early; the images then keep loading in the background and
		// the constructor carries on.
		try {
			mt.waitForID(0);
			mt.waitForID(1);
		}
		catch (InterruptedException e) { /* ignore */
		}
		// Example: with the brand flag left at its default true, a non-PPP connection and a
		// non-Stingray application, the editor entries are shown; any one of those three failing
		// hides them.
		m_bDisplayMacroEditor =
				BrandNaming.getBoolean(VIDEO_VIEWER_MACRO_EDITOR_KEY, true)
						&& m_applianceSession.isPPPConnection() == false && isStingray() == false;
	}

	/**
	 * Same as the first constructor, plus a full-screen flag; the JFrame parent is passed on as a
	 * Frame.
	 */
	public PanelToolbarNormal(
			int nWidth,
			int nHeight,
			int nBackgroundColor,
			JFrame parent,
			int nSessionWindowWidth,
			JPanelAppliance appliancePanel,
			String szHelpURL,
			ApplianceSession applianceSession,
			boolean bAutoHide,
			boolean bLockedAndReserved,
			boolean bFullScreen,
			int nType) {
		this(
				nWidth,
				nHeight,
				nBackgroundColor,
				parent,
				nSessionWindowWidth,
				appliancePanel,
				szHelpURL,
				applianceSession,
				bAutoHide,
				bLockedAndReserved,
				nType);
		// Assigned only after the chained constructor returns, so m_bFullScreen is still false
		// while that constructor runs.
		m_bFullScreen = bFullScreen;
	}

	/**
	 * Opens the macro editor as a modal dialog owned by m_parent; setVisible blocks until it is
	 * closed. MenuMacroActionListener pauses the video queue around this call.
	 */
	private void displayMacrosDialog() {
		JDialogMacros dlgMacros =
				new JDialogMacros(m_parent, m_appliancePanel.getApplianceSession(), m_szHelpURL);
		dlgMacros.setModal(true);
		dlgMacros.setVisible(true);
	}

	/**
	 * Opens the macro group editor modally, owned by the appliance window cast to Frame; the cast
	 * fails if that window is not a Frame.
	 */
	private void displayMacroGroupsDialog() {
		JDialogMacroGroups dlgMacroGroups =
				new JDialogMacroGroups(
						(Frame) m_applianceSession.getApplianceWindow(),
						m_applianceSession,
						m_szHelpURL);
		dlgMacroGroups.setModal(true);
		dlgMacroGroups.setVisible(true);
	}

	/**
	 * Create the "menus".
	 * 
	 * @param aButtonMenus
	 * @return the x position after the last menu button
	 */
	protected int createMenus(PanelMenuButtons aButtonMenus, int nX, Graphics g) {
		// Each menu button is placed at nTempX, and nTempX then moves past its width. Example:
		// nX=10 and button widths 30, 35, 45, 40, 35 put File at 10, View at 45, Macros at 85,
		// Tools at 135 and Help at 180, and the method returns 180+35+10=225.
		int nTempX = nX;
		// Made before the Macros popup listener below, which attaches this same instance to every
		// item it creates.
		m_menuMacroActionListener = new MenuMacroActionListener();

		// macro menu action handler, created but never registered
		new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				Trace.logInfo("VideoViewerTrace", CNAME
						+ " menuMacroActionListener actionCommand:" + ae.getActionCommand());
				if (!m_bDisplayMacroEditor) {
					ApplianceSessionInfo aSI = m_applianceSession.getPersistentData();
					KeyboardMacroGroup aMacroGroups[] = aSI.getMacroGroups(true, true);

					for (int nCnt = 0; nCnt < aMacroGroups.length; nCnt++) {
						if (ae.getActionCommand().equalsIgnoreCase(aMacroGroups[nCnt].getName())) {
							try {
								aSI.setSelectedMacroGroup(aMacroGroups[nCnt]);
								m_applianceSession.setPersistentData(aSI);
							}
							catch (ExceptionRequestFailed e) {
								Trace.logError("VideoViewerTrace", e.getMessage(), e);
							}
							return;
						}
					}

					// see if it's a macro that was selected
					KeyboardMacro aKM = aSI.getMacro(ae.getActionCommand());
					if (aKM != null) {
						m_applianceSession.cmdSendMacroKeystrokes(aKM);
					}
				}
				else {
					if ((ae.getActionCommand()).equalsIgnoreCase(RES.getString("PanelToolbarNormal_Configure_Macros")) == true) {
						// no video during macros dialog
						m_appliancePanel.setVideoQueueSleepTimeDeactivated();
						JDialogMacros dlgMacros =
								new JDialogMacros(
										m_parent,
										m_appliancePanel.getApplianceSession(),
										m_szHelpURL);
						dlgMacros.setModal(true);
						dlgMacros.setVisible(true);
						// allow video to be processed after macros dialog
						m_appliancePanel.setVideoQueueSleepTimeActivated();
					}
					else if ((ae.getActionCommand()).compareTo(RES.getString("PanelToolbarNormal_Configure_Macro_Groups")) == 0) {
						JDialogMacroGroups dlgMacroGroups =
								new JDialogMacroGroups(
										(Frame) m_applianceSession.getApplianceWindow(),
										m_applianceSession,
										m_szHelpURL);
						dlgMacroGroups.setModal(true);
						dlgMacroGroups.setVisible(true);
					}
					else {
						// see if it's a macro that was selected
						KeyboardMacro aKM =
								m_applianceSession.getPersistentDataReference().getMacro(
										ae.getActionCommand());
						if (aKM != null) {
							m_applianceSession.cmdSendMacroKeystrokes(aKM);
						}
					}
				}
			}
		};

		// /////////////////////////////////////////////
		// File Menu
		m_puMenuFile = new JPopupMenuToolbar(this, aButtonMenus);
		// The plain listener marks the menu as down while open and, for the View and Tools popups,
		// refreshes item enabled states; File only gets the first part.
		m_puMenuFile.addPopupMenuListener(new ToolbarPopupMenuListener());

		// Clipboard
		MenuItemToolbar miClipboard =
				new MenuItemToolbar(
						this,
						RES.getString("PanelToolbarNormal_CaptureToClipboard"),
						4,
						4,
						RES.getString("PanelToolbarNormal_CaptureToClipboard_Mnemonic"));
		// Icon index 4 is the same number as the capture to clipboard function code in
		// createToolbarButtons.
		miClipboard.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				Trace.logInfo("VideoViewerTrace", CNAME
						+ " capture to clipboard menu item action listener");

				// show wait cursor while capturing
				m_appliancePanel.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
				// The cursor is switched on the appliance panel because the capture reads from it;
				// the capture runs on the event thread, so the wait cursor covers its whole
				// duration.
				new GuiUtils().captureToClipboard(m_appliancePanel);
				// get rid of wait cursor
				m_appliancePanel.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
			}
		});
		// The item is added first and then disabled on Linux and Solaris, so it stays visible
		// there but cannot be chosen.
		m_puMenuFile.add(miClipboard);
		// grey out if linux or solaris
		miClipboard.setEnabled(OS.isLinux() || OS.isSolaris() ? false : true);

		// Capture To File
		MenuItemToolbar miCaptureToFile =
				new MenuItemToolbar(
						this,
						RES.getString("PanelToolbarNormal_CaptureToFile"),
						3,
						3,
						RES.getString("PanelToolbarNormal_CaptureToFile_Mnemonic"));
		// Same wait-cursor bracket as the clipboard item, but writes the captured image to a file
		// through GuiUtils.
		miCaptureToFile.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				Trace.logInfo("VideoViewerTrace", CNAME
						+ " capture to file menu item action listener");

				// show wait cursor while capturing
				m_appliancePanel.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
				new GuiUtils().captureToFile(m_appliancePanel);
				// get rid of wait cursor
				m_appliancePanel.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
			}
		});
		m_puMenuFile.add(miCaptureToFile);

		// Separator
		m_puMenuFile.addSeparator();

		// Exit
		MenuItemToolbar miExit =
				new MenuItemToolbar(this, RES.getString("PanelToolbarNormal_Exit"), new ImageIcon(
						JFrameViewer.class.getResource("images/clear.gif")), new ImageIcon(
						JFrameViewer.class.getResource("images/clear.gif")), RES
						.getString("PanelToolbarNormal_Exit_Mnemonic"));

		// Ends the session from the File menu, asking first only when the session is locked and no
		// reservation is active.
		miExit.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				Trace.logInfo("VideoViewerTrace", CNAME + " exit menu item action listener");

				// Example: locked mode on and reserve off shows the warning; locked with reserve,
				// or not locked, goes straight to termination.
				if (m_applianceSession.isLockedMode() == true
						&& m_applianceSession.isReserveModeActive() == false) {
					String szMessage =
							RES.getString("PanelToolbarNormal_DO_YOU_WANT_TO_CLOSE_THIS_SESSION_LOCK_WARNING");
					int nRsp =
							JOptionPane.showConfirmDialog(
									m_parent,
									szMessage,
									RES.getString("PanelToolbarNormal_CLOSE_SESSION_REQUESTED"),
									JOptionPane.YES_NO_OPTION,
									JOptionPane.QUESTION_MESSAGE);
					// Any answer other than Yes, including closing the dialog, leaves the session
					// running.
					if (nRsp != JOptionPane.YES_OPTION) {
						return;
					}
				}
				// Logs a session event with code 1 before terminating.
				m_applianceSession.logEventSession(1);
				Trace.logInfo(
						"VideoViewerTrace",
						CNAME + " menu exit pressed, terminating session");
				m_applianceSession.terminateSession();
			}
		});
		m_puMenuFile.add(miExit);

		// The MenuButton is created only for its side effect of adding itself to aButtonMenus at
		// nTempX; only its width is kept here.
		int nFileWidth =
				new MenuButton(this, aButtonMenus, RES.getString("PanelToolbarNormal_File"), nTempX, m_puMenuFile)
						.getBounds().width;
		nTempX += nFileWidth + MENU_BUTTON_SPACING;

		// /////////////////////////////////////////////
		// View Menu
		m_puMenuView = new JPopupMenuToolbar(this, aButtonMenus);
		m_puMenuView.addPopupMenuListener(new ToolbarPopupMenuListener());

		// Refresh
		MenuItemToolbar miRefresh =
				new MenuItemToolbar(this, RES.getString("PanelToolbarNormal_Refresh"), 1, 1, RES
						.getString("PanelToolbarNormal_Refresh_Mnemonic"));
		// A failed refresh is only traced; the menu action returns normally either way.
		miRefresh.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				Trace.logInfo("VideoViewerTrace", CNAME + " refresh menu item action listener");
				try {
					m_applianceSession.cmdRefreshPane();
				}
				catch (IOException e) {
					Trace.logError("VideoViewerTrace", "refresh error", e);
				}
			}
		});
		m_puMenuView.add(miRefresh);

		// Full Screen Mode
		String szFullScreen =
				"       " + RES.getString("PanelToolbarNormal_Full_Screen");
		// The full-screen label gets leading spaces, seven in general and three on Linux or
		// Solaris.
		if (OS.isLinux() || OS.isSolaris()) {
			szFullScreen = "   " + RES.getString("PanelToolbarNormal_Full_Screen");
		}
		m_cbMenuItemFullScreen = new JCheckBoxMenuItem(szFullScreen);
		// Starts checked when this toolbar was built in full-screen mode.
		m_cbMenuItemFullScreen.setSelected(m_bFullScreen);
		String szFullScreenMnemonic =
				RES.getString("PanelToolbarNormal_Full_Screen_Mnemonic");
		// A missing or empty mnemonic string leaves the item without a mnemonic instead of failing
		// on charAt(0); the same guard is repeated for every item below.
		if (szFullScreenMnemonic != null && szFullScreenMnemonic.length() > 0) {
			m_cbMenuItemFullScreen.setMnemonic(szFullScreenMnemonic.charAt(0));
		}
		m_cbMenuItemFullScreen.setBackground(Color.white);
		m_cbMenuItemFullScreen.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				// The toggle runs on a new thread, so this handler returns at once and the event
				// thread stays free while the window switches modes.
				new Thread(new Runnable() {
					public void run() {
						m_applianceSession.getApplianceWindow().fullScreenToggle();
					}
				}).start();
				// A checkbox menu item flips its own selection before firing, so flipping it again
				// here puts the check mark back to what it was before the click.
				m_cbMenuItemFullScreen.setSelected(!m_cbMenuItemFullScreen.isSelected());
			}
		});

		m_puMenuView.add(m_cbMenuItemFullScreen);

		// Separator
		m_puMenuView.addSeparator();

		// Manual Scale
		m_cascadeMenuScale =
				new JMenu(RES.getString("PanelToolbarNormal_Manual_Scale"));
		m_cascadeMenuScale.setIcon(new ImageIcon(JFrameViewer.class
				.getResource("images/clear.gif")));
		String szManualScaleMnemonic =
				RES.getString("PanelToolbarNormal_Manual_Scale_Mnemonic");
		if (szManualScaleMnemonic != null && szManualScaleMnemonic.length() > 0) {
			m_cascadeMenuScale.setMnemonic(szManualScaleMnemonic.charAt(0));
		}
		m_cascadeMenuScale.setBackground(Color.white);
		// Only menuSelected does work: the radio marks are recomputed from the session every time
		// the cascade opens.
		m_cascadeMenuScale.addMenuListener(new MenuListener() {
			public void menuSelected(MenuEvent me) {
				Trace.logInfo(
						"VideoViewerTrace",
						CNAME + ".cascadeMenuManualScale menuSelected)");
				setViewSizeMenuItems(m_cascadeMenuScale);
			}

			public void menuDeselected(MenuEvent me) {
			}

			public void menuCanceled(MenuEvent me) {
			}
		});

		// Auto Scale
		JRadioButtonMenuItem mi =
				new JRadioButtonMenuItem(RES.getString("PanelToolbarNormal_Auto_Scale"));
		String szAutoScaleMnemonic =
				RES.getString("PanelToolbarNormal_Auto_Scale_Mnemonic");
		if (szAutoScaleMnemonic != null && szAutoScaleMnemonic.length() > 0) {
			mi.setMnemonic(szAutoScaleMnemonic.charAt(0));
		}
		mi.setBackground(Color.white);
		// Switches to auto scale by clearing full scale and writing the modified session info
		// back; the paned width, height and decimation are left as they were.
		mi.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				int nWidth = 640;
				int nHeight = 480;
				int nDecimate = 1;

				try {
					ApplianceSessionInfo applianceSessionInfo =
							m_applianceSession.getPersistentData();
					// do not change width/height, just set scale to auto
					applianceSessionInfo.setAutoScale(true);
					applianceSessionInfo.setFullScale(false);
					nWidth = applianceSessionInfo.getPanedWidth();
					nHeight = applianceSessionInfo.getPanedHeight();
					nDecimate = applianceSessionInfo.getDecimationFactor();

					// Any exception from reading or saving the session info is traced and the
					// scale change is dropped.
					m_applianceSession.setPersistentData(applianceSessionInfo);
				}
				catch (Exception e) {
					Trace.logError("VideoViewerTrace", "auto scale error", e);
				}
			}
		});
		m_cascadeMenuScale.add(mi);

		// Full Scale
		mi = new JRadioButtonMenuItem(RES.getString("PanelToolbarNormal_Full_Scale"));
		String szFullScaleMnemonic =
				RES.getString("PanelToolbarNormal_Full_Scale_Mnemonic");
		if (szFullScaleMnemonic != null && szFullScaleMnemonic.length() > 0) {
			mi.setMnemonic(szFullScaleMnemonic.charAt(0));
		}
		mi.setBackground(Color.white);
		// Switches to full scale, resets decimation to 1 and asks the appliance for full scale.
		mi.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				ApplianceSessionInfo applianceSessionInfo =
						m_applianceSession.getPersistentData();
				if (applianceSessionInfo.getVideoHeight() == applianceSessionInfo
						.getPanedHeight()
						&& applianceSessionInfo.getVideoWidth() != applianceSessionInfo
								.getPanedWidth()) {
				}

				try {
					boolean bRefreshPane = false;
					applianceSessionInfo.setFullScale(true);
					applianceSessionInfo.setAutoScale(false);
					// Example: video 1024x768, pane 1024x768 and decimation 2 take this branch, so
					// decimation becomes 1 and the pane is also refreshed after cmdFullScale. A
					// pane smaller than the video only resets decimation.
					if (applianceSessionInfo.getVideoHeight() == applianceSessionInfo
							.getPanedHeight()
							&& applianceSessionInfo.getVideoWidth() == applianceSessionInfo
									.getPanedWidth()
							&& applianceSessionInfo.getDecimationFactor() > 1) {
						applianceSessionInfo.setDecimationFactor(1);
						bRefreshPane = true;
					}
					else {
						if (applianceSessionInfo.getDecimationFactor() > 1) {
							applianceSessionInfo.setDecimationFactor(1);
						}
					}
					// The session info must be saved before cmdFullScale so the command sees full
					// scale on and decimation 1.
					m_applianceSession.setPersistentData(applianceSessionInfo);
					m_applianceSession.cmdFullScale();
					// Runs only in the branch where video and pane already matched in size.
					if (bRefreshPane) {
						m_applianceSession.cmdRefreshPane();
					}
				}
				catch (Exception e) {
					Trace.logError("VideoViewerTrace", "full scale error", e);
				}
			}
		});
		m_cascadeMenuScale.add(mi);

		// 1024
		mi = new JRadioButtonMenuItem(RES.getString("PanelToolbarNormal_1024x768"));
		String sz1024Mnemonic =
				RES.getString("PanelToolbarNormal_1024x768_Mnemonic");
		if (sz1024Mnemonic != null && sz1024Mnemonic.length() > 0) {
			mi.setMnemonic(sz1024Mnemonic.charAt(0));
		}
		mi.setBackground(Color.white);
		mi.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				// Fixed size: auto scale off, 1024x768. The seven fixed-size items below differ
				// only in the size passed.
				new GuiUtils().setScaling(m_applianceSession, false, 1024, 768);
			}
		});
		m_cascadeMenuScale.add(mi);

		// 960
		mi = new JRadioButtonMenuItem(RES.getString("PanelToolbarNormal_960x720"));
		String sz960Mnemonic =
				RES.getString("PanelToolbarNormal_960x720_Mnemonic");
		if (sz960Mnemonic != null && sz960Mnemonic.length() > 0) {
			mi.setMnemonic(sz960Mnemonic.charAt(0));
		}
		mi.setBackground(Color.white);
		mi.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				new GuiUtils().setScaling(m_applianceSession, false, 960, 720);
			}
		});
		m_cascadeMenuScale.add(mi);

		// 896
		mi = new JRadioButtonMenuItem(RES.getString("PanelToolbarNormal_896x672"));
		String sz896Mnemonic =
				RES.getString("PanelToolbarNormal_896x672_Mnemonic");
		if (sz896Mnemonic != null && sz896Mnemonic.length() > 0) {
			mi.setMnemonic(sz896Mnemonic.charAt(0));
		}
		mi.setBackground(Color.white);
		mi.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				new GuiUtils().setScaling(m_applianceSession, false, 896, 672);
			}
		});
		m_cascadeMenuScale.add(mi);

		// 832
		mi = new JRadioButtonMenuItem(RES.getString("PanelToolbarNormal_832x624"));
		String sz832Mnemonic =
				RES.getString("PanelToolbarNormal_832x624_Mnemonic");
		if (sz832Mnemonic != null && sz832Mnemonic.length() > 0) {
			mi.setMnemonic(sz832Mnemonic.charAt(0));
		}
		mi.setBackground(Color.white);
		mi.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				new GuiUtils().setScaling(m_applianceSession, false, 832, 624);
			}
		});
		m_cascadeMenuScale.add(mi);

		// 768
		mi = new JRadioButtonMenuItem(RES.getString("PanelToolbarNormal_768x576"));
		String sz768Mnemonic =
				RES.getString("PanelToolbarNormal_768x576_Mnemonic");
		if (sz768Mnemonic != null && sz768Mnemonic.length() > 0) {
			mi.setMnemonic(sz768Mnemonic.charAt(0));
		}
		mi.setBackground(Color.white);
		mi.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				new GuiUtils().setScaling(m_applianceSession, false, 768, 576);
			}
		});
		m_cascadeMenuScale.add(mi);

		// 704
		mi = new JRadioButtonMenuItem(RES.getString("PanelToolbarNormal_704x528"));
		String sz704Mnemonic =
				RES.getString("PanelToolbarNormal_704x528_Mnemonic");
		if (sz704Mnemonic != null && sz704Mnemonic.length() > 0) {
			mi.setMnemonic(sz704Mnemonic.charAt(0));
		}
		mi.setBackground(Color.white);
		mi.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				new GuiUtils().setScaling(m_applianceSession, false, 704, 528);
			}
		});
		m_cascadeMenuScale.add(mi);

		// 640
		mi = new JRadioButtonMenuItem(RES.getString("PanelToolbarNormal_640x480"));
		String sz640Mnemonic =
				RES.getString("PanelToolbarNormal_640x480_Mnemonic");
		if (sz640Mnemonic != null && sz640Mnemonic.length() > 0) {
			mi.setMnemonic(sz640Mnemonic.charAt(0));
		}
		mi.setBackground(Color.white);
		mi.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				new GuiUtils().setScaling(m_applianceSession, false, 640, 480);
			}
		});
		m_cascadeMenuScale.add(mi);
		m_puMenuView.add(m_cascadeMenuScale);

		// Color
		m_cascadeMenuColor = new JMenu(RES.getString("PanelToolbarNormal_Color"));
		m_cascadeMenuColor.setIcon(new ImageIcon(JFrameViewer.class
				.getResource("images/clear.gif")));
		String szColorMnemonic = RES.getString("PanelToolbarNormal_Color_Mnemonic");
		if (szColorMnemonic != null && szColorMnemonic.length() > 0) {
			m_cascadeMenuColor.setMnemonic(szColorMnemonic.charAt(0));
		}
		m_cascadeMenuColor.setBackground(Color.white);
		// Initial state only; ToolbarPopupMenuListener recomputes it with stricter rules every
		// time the View popup opens.
		m_cascadeMenuColor.setEnabled(m_applianceSession.areScalingControlsEnabled());
		m_cascadeMenuColor.addMenuListener(new MenuListener() {
			public void menuSelected(MenuEvent me) {
				Trace.logInfo(
						"VideoViewerTrace",
						CNAME + ".cascadeMenuColor menuSelected)");
				setViewColorMenuItems(m_cascadeMenuColor);
			}

			public void menuDeselected(MenuEvent me) {
			}

			public void menuCanceled(MenuEvent me) {
			}
		});

		// When isNEC() holds, the 15-bit and 12-bit items are left out, so the color cascade has
		// two items instead of four; setViewColorMenuItems relies on that count.
		if (isNEC() == false) {
			// color15
			mi = new JRadioButtonMenuItem(RES.getString("PanelToolbarNormal_Color15Bit"));
			String sz15Mnemonic =
					RES.getString("PanelToolbarNormal_Color15Bit_Mnemonic");
			if (sz15Mnemonic != null && sz15Mnemonic.length() > 0) {
				mi.setMnemonic(sz15Mnemonic.charAt(0));
			}
			mi.setBackground(Color.white);
			mi.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent ae) {
					try {
						ApplianceSessionInfo applianceSessionInfo =
								m_applianceSession.getPersistentDataReference();
						// Requests 15-bit color and passes the current background refresh setting
						// through unchanged.
						m_applianceSession.cmdVideoSetColorDepth(
								15,
								applianceSessionInfo.isBackgroundRefresh());
					}
					catch (IOException e) {
						Trace.logError("VideoViewerTrace", e.getMessage(), e);
					}
				}
			});
			m_cascadeMenuColor.add(mi);
		}

		if (isNEC() == false) {
			// color12
			mi = new JRadioButtonMenuItem(RES.getString("PanelToolbarNormal_Color12Bit"));
			String sz12Mnemonic =
					RES.getString("PanelToolbarNormal_Color12Bit_Mnemonic");
			if (sz12Mnemonic != null && sz12Mnemonic.length() > 0) {
				mi.setMnemonic(sz12Mnemonic.charAt(0));
			}
			mi.setBackground(Color.white);
			mi.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent ae) {
					try {
						ApplianceSessionInfo applianceSessionInfo =
								m_applianceSession.getPersistentDataReference();
						m_applianceSession.cmdVideoSetColorDepth(
								12,
								applianceSessionInfo.isBackgroundRefresh());
					}
					catch (IOException e) {
						Trace.logError("VideoViewerTrace", e.getMessage(), e);
					}
				}
			});
			m_cascadeMenuColor.add(mi);
		}

		// color9
		if (isNEC() == false) {
			mi = new JRadioButtonMenuItem(RES.getString("PanelToolbarNormal_Color9Bit"));
			String sz9Mnemonic =
					RES.getString("PanelToolbarNormal_Color9Bit_Mnemonic");
			if (sz9Mnemonic != null && sz9Mnemonic.length() > 0) {
				mi.setMnemonic(sz9Mnemonic.charAt(0));
			}
		}
		else {
			// For isNEC() this single depth-9 item takes the generic Color label and mnemonic
			// instead of the 9-bit ones.
			mi = new JRadioButtonMenuItem(RES.getString("PanelToolbarNormal_Color"));
			String sz9Mnemonic =
					RES.getString("PanelToolbarNormal_Color_Mnemonic");
			if (sz9Mnemonic != null && sz9Mnemonic.length() > 0) {
				mi.setMnemonic(sz9Mnemonic.charAt(0));
			}
		}
		mi.setBackground(Color.white);
		mi.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				try {
					ApplianceSessionInfo applianceSessionInfo =
							m_applianceSession.getPersistentDataReference();
					m_applianceSession.cmdVideoSetColorDepth(9, applianceSessionInfo
							.isBackgroundRefresh());
				}
				catch (IOException e) {
					Trace.logError("VideoViewerTrace", e.getMessage(), e);
				}
			}
		});
		m_cascadeMenuColor.add(mi);

		// color gray scale
		if (isNEC() == false) {
			mi =
					new JRadioButtonMenuItem(RES
							.getString("PanelToolbarNormal_ColorGrayScale"));
			String szGrayScaleMnemonic =
					RES.getString("PanelToolbarNormal_ColorGrayScale_Mnemonic");
			if (szGrayScaleMnemonic != null && szGrayScaleMnemonic.length() > 0) {
				mi.setMnemonic(szGrayScaleMnemonic.charAt(0));
			}
		}
		else {
			mi =
					new JRadioButtonMenuItem(RES
							.getString("PanelToolbarNormal_Gray_Scale"));
			String szGrayScaleMnemonic =
					RES.getString("PanelToolbarNormal_Gray_Scale_Mnemonic");
			if (szGrayScaleMnemonic != null && szGrayScaleMnemonic.length() > 0) {
				mi.setMnemonic(szGrayScaleMnemonic.charAt(0));
			}
		}
		mi.setBackground(Color.white);
		mi.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				try {
					ApplianceSessionInfo applianceSessionInfo =
							m_applianceSession.getPersistentDataReference();
					// The gray scale item sends a depth value of 3, matching case 3 in
					// setViewColorMenuItems.
					m_applianceSession.cmdVideoSetColorDepth(3, applianceSessionInfo
							.isBackgroundRefresh());
				}
				catch (IOException e) {
					Trace.logError("VideoViewerTrace", e.getMessage(), e);
				}
			}
		});
		m_cascadeMenuColor.add(mi);
		m_puMenuView.add(m_cascadeMenuColor);

		// Separator
		m_puMenuView.addSeparator();

		// Connected Users...
		m_miConnectedUsers =
				new MenuItemToolbar(
						this,
						RES.getString("PanelToolbarNormal_ConnectedUsers"),
						5,
						5,
						RES.getString("PanelToolbarNormal_ConnectedUsers_Mnemonic"));
		m_miConnectedUsers.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				// In full screen on Linux or Solaris, a throwaway message dialog is created on a
				// separate thread, kept hidden and disposed, before the real dialog opens.
				if ((OS.isLinux() || OS.isSolaris()) && m_bFullScreen) {
					// create and dispose a hidden message dialog
					new Thread(new Runnable() {
						public void run() {
							Trace.logInfo("VideoViewerTrace", "Display message");
							JDialogMessage dlgMessage = new JDialogMessage(null, false);
							dlgMessage.setModal(false);
							dlgMessage.setVisible(false);
							dlgMessage.dispose();
						}
					}).start();
				}

				// Modal and owned by the appliance window; setVisible blocks until the user closes
				// it.
				JDialogConnectedUsers dlgConnectedUsers =
						new JDialogConnectedUsers(
								(Frame) m_applianceSession.getApplianceWindow(),
								m_applianceSession,
								m_szHelpURL);
				dlgConnectedUsers.setModal(true);
				dlgConnectedUsers.setVisible(true);
			}
		});
		m_puMenuView.add(m_miConnectedUsers);

		int nViewWidth =
				new MenuButton(this, aButtonMenus, RES.getString("PanelToolbarNormal_View"), nTempX, m_puMenuView)
						.getBounds().width;
		// Same advance as after File: button width plus the fixed spacing.
		nTempX += nViewWidth + MENU_BUTTON_SPACING;

		// ///////////////////////////////////////////////////
		// Macros Menu
		// We will dynamically populate the macro list
		m_puMenuMacros = new JPopupMenuToolbar(this, aButtonMenus);
		// The Macros popup has no fixed contents; this listener empties and rebuilds it every time
		// it is about to show, so edits made in the macro dialogs appear on the next open.
		m_puMenuMacros.addPopupMenuListener(new ToolbarPopupMenuListener() {
			public void popupMenuWillBecomeVisible(PopupMenuEvent pme) {
				JPopupMenu pu = (JPopupMenu) pme.getSource();
				// Clearing first keeps repeated openings from piling up duplicate items.
				pu.removeAll();
				ApplianceSessionInfo applianceSessionInfo =
						m_applianceSession.getPersistentDataReference();
				KeyboardMacroGroup aSelectedMacroGroup =
						applianceSessionInfo.getSelectedMacroGroup();
				// With no selected group, no macro items are listed, and the popup holds only the
				// separator and the trailing submenu.
				if (aSelectedMacroGroup != null) {
					ApplianceSessionInfo aSI2 =
							m_applianceSession.getPersistentDataReference();
					// List macros
					for (int nCnt = 0; nCnt < aSelectedMacroGroup.size(); nCnt++) {
						KeyboardMacro aKM =
								aSI2.getMacro(aSelectedMacroGroup.getMacroInGroup(nCnt));
						if (aKM != null) {
							MenuItemToolbar miKM;
							// A negative icon index means the macro has no icon, so a transparent
							// image is used for both states to keep its label aligned with items
							// that do have icons.
							if (aKM.getIconIndex() >= 0) {
								miKM =
										new MenuItemToolbar(
												PanelToolbarNormal.this,
												aKM.getName(),
												aKM.getIconIndex(),
												aKM.getIconIndex(),
												"");
							}
							else {
								miKM =
										new MenuItemToolbar(
												PanelToolbarNormal.this,
												aKM.getName(),
												new ImageIcon(JFrameViewer.class
														.getResource("images/clear.gif")),
												new ImageIcon(JFrameViewer.class
														.getResource("images/clear.gif")),
												"");
							}
							miKM.addActionListener(m_menuMacroActionListener);
							// The action command is the macro ID, which MenuMacroActionListener
							// passes to getMacro to find the macro to send.
							miKM.setActionCommand(aKM.getID());
							// Macros are shown but disabled for stealth and passive connections,
							// the same rule the toolbar macro buttons use.
							miKM
									.setEnabled(m_applianceSession.isStealthConnection() ? false
											: m_applianceSession.isPassiveConnection() ? false
													: true);
							pu.add(miKM);
						}
						else {
							// A group can list an ID that no longer resolves to a macro; it is
							// logged with its position and skipped instead of shown.
							Trace.logInfo("VideoViewerTrace", "keyboard macro null, macro group="
									+ aSelectedMacroGroup.getName() + " nCnt=" + nCnt + " ID="
									+ aSelectedMacroGroup.getMacroIDs()[nCnt]);
						}
					}
				}
				// Add Separator
				pu.addSeparator();

				// Without the editor the user can only pick which group the menu shows; each radio
				// item's command is the group name, which the shared listener matches against
				// group names.
				if (!m_bDisplayMacroEditor) {
					// macro group selection
					JMenu cascadeMenuMatrixCell =
							new JMenu(RES.getString("PanelToolbarNormal_Display_On_Menu"));
					cascadeMenuMatrixCell.setBackground(Color.white);
					KeyboardMacroGroup[] aMacroGroups =
							applianceSessionInfo.getMacroGroups(true, true);
					KeyboardMacroGroup aSelectedMGs =
							applianceSessionInfo.getSelectedMacroGroup();
					for (int nCnt = 0; nCnt < aMacroGroups.length; nCnt++) {
						JRadioButtonMenuItem rbmi =
								new JRadioButtonMenuItem(aMacroGroups[nCnt].getName());
						rbmi.setBackground(Color.white);
						rbmi.addActionListener(m_menuMacroActionListener);
						rbmi.setActionCommand(aMacroGroups[nCnt].getName());
						cascadeMenuMatrixCell.add(rbmi);
						// The current group is marked by a case-insensitive name match, so two
						// groups whose names differ only in case would both appear selected.
						if (aSelectedMGs != null
								&& aMacroGroups[nCnt].getName().equalsIgnoreCase(aSelectedMGs.getName())) {
							rbmi.setSelected(true);
						}
					}
					pu.add(cascadeMenuMatrixCell);
				}
				else {
					// new Cascading menu to contain macro group config items
					JMenu cascadeMenuMacroGroup =
							new JMenu(RES.getString("PanelToolbarNormal_Configure"));
					cascadeMenuMacroGroup.setBackground(Color.white);

					// Configure Macros...
					JMenuItem miConfigMacros =
							new JMenuItem(RES.getString("PanelToolbarNormal_Configure_Macros"));
					// Icon indices 6 and 7 are the same numbers as the macros and macro groups
					// function codes in createToolbarButtons.
					miConfigMacros.setIcon(m_icons.getIcon(6));
					miConfigMacros.setBackground(Color.white);
					miConfigMacros.addActionListener(m_menuMacroActionListener);
					// The command is the localized label, so the listener recognizes it by
					// comparing with the same resource string.
					miConfigMacros.setActionCommand(RES.getString("PanelToolbarNormal_Configure_Macros"));
					cascadeMenuMacroGroup.add(miConfigMacros);

					// Configure Macro Groups...
					JMenuItem miConfigMGs =
							new JMenuItem(RES.getString("PanelToolbarNormal_Configure_Macro_Groups"));
					miConfigMGs.setIcon(m_icons.getIcon(7));
					miConfigMGs.setBackground(Color.white);
					miConfigMGs.addActionListener(m_menuMacroActionListener);
					miConfigMGs
							.setActionCommand(RES.getString("PanelToolbarNormal_Configure_Macro_Groups"));
					cascadeMenuMacroGroup.add(miConfigMGs);
					pu.add(cascadeMenuMacroGroup);
				}
				// Called last so the base listener marks the menu as down; it then makes no enable
				// changes, because this popup is neither View nor Tools.
				super.popupMenuWillBecomeVisible(pme);
			}
		});
		int nMacrosWidth =
				new MenuButton(this, aButtonMenus, RES.getString("PanelToolbarNormal_Macros"), nTempX, m_puMenuMacros)
						.getBounds().width;
		nTempX += nMacrosWidth + MENU_BUTTON_SPACING;

		// ///////////////////////////////////////////////////
		// Tools Menu
		m_puMenuTools = new JPopupMenuToolbar(this, aButtonMenus);
		m_puMenuTools.addPopupMenuListener(new ToolbarPopupMenuListener());

		// Automatic Video Adjust
		m_miAutomaticVideoAdjust =
				new MenuItemToolbar(
						this,
						RES.getString("PanelToolbarNormal_Automatic_Video_Adjust"),
						8,
						8,
						RES.getString("PanelToolbarNormal_Automatic_Video_Adjust_Mnemonic"));
		// Asks the appliance to adjust the video automatically; an I/O failure is only traced.
		m_miAutomaticVideoAdjust.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				try {
					m_applianceSession.cmdAutoAdjustVideo();
				}
				catch (IOException e) {
					Trace.logError("VideoViewerTrace", "Automatic video adjust error", e);
				}
			}
		});
		m_puMenuTools.add(m_miAutomaticVideoAdjust);

		// Manual Video Adjust
		m_miManualVideoAdjust =
				new MenuItemToolbar(
						this,
						RES.getString("PanelToolbarNormal_Manual_Video_Adjust_"),
						9,
						9,
						RES.getString("PanelToolbarNormal_Manual_Video_Adjust_Mnemonic"));
		m_miManualVideoAdjust.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				// no video during manual video adjust dialog
				m_appliancePanel.setVideoQueueSleepTimeDeactivated();

				// The single cursor button is disabled while the manual adjust dialog is in use;
				// notifyManualVideoAdjustDialogClosed turns it back on.
				if (m_nSingleCursorModeToolbarButtonIndex >= 0) {
					m_aToolbarButtons[m_nSingleCursorModeToolbarButtonIndex].setEnabled(false);
				}
				if ((OS.isLinux() || OS.isSolaris()) && m_bFullScreen) {
					// create and dispose a hidden message dialog
					new Thread(new Runnable() {
						public void run() {
							Trace.logInfo("VideoViewerTrace", "Display message");
							JDialogMessage dlgMessage = new JDialogMessage(null, false);
							dlgMessage.setModal(false);
							dlgMessage.setVisible(false);
							dlgMessage.dispose();
						}
					}).start();
				}
				m_applianceSession.displayManualVideoAdjustDlg();

				// allow video to be processed after manual adjust dialog
				m_appliancePanel.setVideoQueueSleepTimeActivated();
			}
		});
		m_puMenuTools.add(m_miManualVideoAdjust);

		// Separator
		m_puMenuTools.addSeparator();

		// Session Options...
		m_miSessionOptions =
				new MenuItemToolbar(
						this,
						RES.getString("PanelToolbarNormal_Session_Options_"),
						10,
						10,
						RES.getString("PanelToolbarNormal_Session_Options_Mnemonic"));
		// doSessionOptions blocks on a modal dialog, so the video queue stays paused until the
		// dialog closes.
		m_miSessionOptions.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				JPanelAppliance jpa = m_appliancePanel;

				// no video during session options dialog
				jpa.setVideoQueueSleepTimeDeactivated();
				doSessionOptions();
				// allow video to be processed after session options dialog
				jpa.setVideoQueueSleepTimeActivated();
			}
		});
		m_puMenuTools.add(m_miSessionOptions);

		// Power Control
		m_miPowerControl =
				new MenuItemToolbar(
						this,
						RES.getString("PanelToolbarNormal_Power_Control"),
						11,
						11,
						RES.getString("PanelToolbarNormal_Power_Control_Mnemonic"));
		// The item is always constructed, but it gets a listener and a place in the menu only when
		// none of isNEC(), isNautilus() and isStingray() hold.
		if (isNEC() == false && isNautilus() == false && isStingray() == false) {
			// Separator
			m_puMenuTools.addSeparator();

			m_miPowerControl.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent ae) {
					JDialogPowerControl dlgPowerControl =
							new JDialogPowerControl(m_parent, m_applianceSession);
					dlgPowerControl.setModal(true);
					dlgPowerControl.setVisible(true);
				}
			});
			m_puMenuTools.add(m_miPowerControl);
		}

		// Separator
		m_puMenuTools.addSeparator();

		// Single Cursor Mode
		m_miSingleCursorMode =
				new MenuItemToolbar(
						this,
						RES.getString("PanelToolbarNormal_Single_Cursor_Mode"),
						2,
						2,
						RES.getString("PanelToolbarNormal_Single_Cursor_Mode_Mnemonic"));
		m_miSingleCursorMode.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				m_applianceSession.getApplianceWindow().activateSingleCursorMode(true);
			}
		});
		m_puMenuTools.add(m_miSingleCursorMode);

		// Launch VM
		boolean bSupportVM = true;
		// Virtual media is off for isNEC() and isStingray(); otherwise the brand setting decides.
		if (isNEC() == true || isStingray() == true) {
			bSupportVM = false;
		}
		if (bSupportVM == true) {
			// Any value other than "false", in any letter case, keeps support on; the default is
			// "true".
			bSupportVM =
					BrandNaming.getString("VirtualMediaSupport", "true").equalsIgnoreCase(
							"false") == false;
		}
		// Constructed even when unsupported so the Tools popup listener can still set its enabled
		// state; icon 64 is the same number as the virtual media function code.
		m_miVirtualMedia =
				new MenuItemToolbar(this, RES.getString("PanelToolbarNormal_Virtual_Media"), 64, 64, RES
						.getString("PanelToolbarNormal_Virtual_Media_Mnemonic"));
		if (bSupportVM == true) {
			// Separator
			m_puMenuTools.addSeparator();
			m_miVirtualMedia.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent ae) {
					launchVirtualMedia();
				}
			});
			m_puMenuTools.add(m_miVirtualMedia);
		}

		// ////////////////////////////////////////
		// Exclusive Mode
		m_cbmiExclusiveMode =
				new JCheckBoxMenuItem("        "
						+ RES.getString("PanelToolbarNormal_Exclusive_Mode"));
		// The exclusive mode checkbox is added only when isNautilus() holds.
		if (isNautilus() == true) {
			m_puMenuTools.addSeparator();
			String szExclusive =
					RES.getString("PanelToolbarNormal_Exclusive_Mode_Mnemonic");
			if (szExclusive != null && szExclusive.length() > 0) {
				m_cbmiExclusiveMode.setMnemonic(szExclusive.charAt(0));
			}
			m_cbmiExclusiveMode.setBackground(Color.white);
			// Starts checked when the connection type is 2, the type whose status icon and tooltip
			// are exclusive mode.
			m_cbmiExclusiveMode.setSelected(m_applianceSession.getConnectionType() == 2);
			m_cbmiExclusiveMode.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent ae) {
					// Turning exclusive mode on while the connection is shared first asks for
					// confirmation; turning it off, or an unshared connection, skips the question.
					if (m_cbmiExclusiveMode.isSelected()
							&& m_applianceSession.isConnectionShared()) {
						int nRsp =
								JOptionPane.showConfirmDialog(m_parent, RES
										.getString("PanelToolbarNormal_EXCLUSIVE_MODE_WILL_PREEMPT_OTHERS_CONTINUE"), RES
										.getString("PanelToolbarNormal_SESSION_BEING_SHARED"),
										JOptionPane.YES_NO_OPTION, JOptionPane.INFORMATION_MESSAGE);
						// On No the check is cleared again and no command is sent.
						if (nRsp != JOptionPane.YES_OPTION) {
							m_cbmiExclusiveMode.setSelected(false);
							return;
						}
					}
					try {
						// Sends the checkbox's current state, so this one handler covers both
						// turning exclusive mode on and off.
						m_applianceSession.cmdExclusiveMode(m_cbmiExclusiveMode.isSelected());
					}
					catch (IOException e) {
						Trace.logError("VideoViewerTrace", e.getMessage(), e);
					}
				}
			});
			m_puMenuTools.add(m_cbmiExclusiveMode);
		}

		int nToolsWidth =
				new MenuButton(this, aButtonMenus, RES.getString("PanelToolbarNormal_Tools"), nTempX, m_puMenuTools)
						.getBounds().width;
		nTempX += nToolsWidth + MENU_BUTTON_SPACING;

		// ///////////////////////////////////////////////////
		// Help Menu
		m_puMenuHelp = new JPopupMenuToolbar(this, aButtonMenus);
		m_puMenuHelp.addPopupMenuListener(new ToolbarPopupMenuListener());

		// About
		MenuItemToolbar miAbout =
				new MenuItemToolbar(
						this,
						RES.getString("PanelToolbarNormal_About_DS_Video_Viewer"),
						-1,
						-1,
						RES.getString("PanelToolbarNormal_About_DS_Video_Viewer_Mnemonic"));
		// The About dialog is modal by its constructor argument, so the video queue is resumed
		// only after it closes.
		miAbout.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				// no video during about dialog
				m_appliancePanel.setVideoQueueSleepTimeDeactivated();

				JDialogAbout dlgAbout =
						new JDialogAbout(m_parent, "", true, m_applianceSession);

				dlgAbout.setVisible(true);
				// allow video to be processed after about dialog
				m_appliancePanel.setVideoQueueSleepTimeActivated();
			}
		});
		m_puMenuHelp.add(miAbout);

		// Contents and Index
		if (m_szHelpURL != null && m_szHelpURL.length() > 0) {
			// Created only when a help URL was given; index -1 means no icon.
			MenuItemToolbar miHelp =
					new MenuItemToolbar(
							this,
							RES.getString("PanelToolbarNormal_Contents_and_Index"),
							-1,
							-1,
							RES.getString("PanelToolbarNormal_Contents_and_Index_Mnemonic"));
			miHelp.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent ae) {
					Help.launchHelp(m_szHelpURL, "IDH_HELP_CONTENTS_AND_INDEX");
				}
			});
			m_puMenuHelp.add(miHelp);
		}

		// getSize().width gives the same width the other buttons read through getBounds().
		int nHelpWidth =
				new MenuButton(this, aButtonMenus, RES.getString("PanelToolbarNormal_Help"), nTempX, m_puMenuHelp)
						.getSize().width;
		// Help is followed by twice the normal spacing, leaving a wider gap before whatever the
		// caller places next.
		return nTempX + nHelpWidth + MENU_BUTTON_SPACING * 2;
	}

	/**
	 * Launches the virtual media client in this JVM for the session's device, unless one is
	 * already running for that device or a launch is still in progress.
	 */
	private void launchVirtualMedia() {
		if ((OS.isLinux() || OS.isSolaris()) && m_bFullScreen) {
			// create and dispose a hidden message dialog
			new Thread(new Runnable() {
				public void run() {
					Trace.logInfo("VideoViewerTrace", "Display message of Virtual Media");
					JDialogMessage dlgMessage =
							new JDialogMessage(
									null,
									RES.getString("PanelToolbarNormal_VIRTUAL_MEDIA_FULL_SCREEN"),
									m_applianceSession.getDeviceID(),
									false,
									"");
					dlgMessage.setModal(false);
					dlgMessage.setVisible(false);
					dlgMessage.dispose();
				}
			}).start();
		}

		// The launch goes ahead only when no virtual media session for this device ID is already
		// running.
		if (SessionManager.isThisVMDeviceIDSessionRunning(
				m_applianceSession.getDeviceID(),
				true) == false) {
			// This flag is set before the launch thread starts and is cleared 2 s after the
			// VirtualMedia main method returns, or when the launch fails. Clicks in that window do
			// nothing.
			if (m_bVirtualMediaLaunching == false) {
				// Without launch properties nothing is launched and the in-progress flag is not
				// set, so a later click can try again.
				Properties props = m_applianceSession.getLaunchProperties();
				if (props != null) {
					m_bVirtualMediaLaunching = true;
					String szKey;
					String sz1;
					// One slot per launch property plus three for the random numbers and the
					// encryption flag added after the loop; each property yields exactly one
					// argument, so the array is filled exactly.
					String aszArg[] = new String[props.size() + 3];
					int nCnt = 0;
					Enumeration enum0 = props.keys();

					while (enum0.hasMoreElements()) {

						szKey = (String) enum0.nextElement();
						// alter value of viewerType and tdid
						if (szKey.equalsIgnoreCase("viewerType") == true) {
							// Property keys are matched ignoring case and rewritten as key=value,
							// so the client starts as virtualMedia and aimed at this session's
							// device rather than at the original launch values.
							sz1 = szKey + "=" + "virtualMedia";
						}
						else if (szKey.equalsIgnoreCase("tdid") == true) {
							sz1 = szKey + "=" + m_applianceSession.getDeviceID();
						}
						else if (szKey.equalsIgnoreCase("tdnames") == true
								|| szKey.equalsIgnoreCase("title") == true) {
							// Both tdnames and title are set to the appliance name.
							sz1 = szKey + "=" + m_applianceSession.getApplianceName();
						}
						else if (szKey.equalsIgnoreCase("path") == true) {
							// path format
							// a:<ip>,r:<rip id> or p:<port>,d:<device>,s:"<name>",e:<apcp>,l:<timeout>

							String szPath = "a:" + m_applianceSession.getApplianceIP();
							// An empty RIP ID selects the port form. Example: the path becomes
							// a:<ip>,p:<port>,d:<device>,s:"<name>",e:<apcp>,l:<timeout>, where e
							// is the boolean from isApcp and l the login timeout.
							if (m_applianceSession.getRipID().length() > 0) {
								szPath += (",r:" + m_applianceSession.getRipID());
							}
							else {
								szPath += (",p:" + m_applianceSession.getAppliancePort());
							}

							szPath += (",d:" + m_applianceSession.getDeviceID());
							szPath += (",s:\"" + m_applianceSession.getApplianceName() + "\"");
							szPath += (",e:" + m_applianceSession.isApcp());
							szPath += (",l:" + m_applianceSession.getLoginTimeOut());

							sz1 = szKey + "=" + szPath;
						}
						else {
							// Other keys are passed on with their original values.
							sz1 = szKey + "=" + props.get(szKey);
						}
						Trace.logInfo("VideoViewerTrace", CNAME + " launchVirtualMedia szArg="
								+ sz1);
						aszArg[nCnt++] = sz1;
					}

					// add client and appliance random numbers
					sz1 = "client_random=" + m_applianceSession.getClientRandomNumber();
					// The last three arguments are added after the properties in a fixed order:
					// client random, appliance random and the encryption flag as the text true or
					// false.
					aszArg[nCnt++] = sz1;
					sz1 =
							"appliance_random=" + m_applianceSession.getApplianceRandomNumber();
					aszArg[nCnt++] = sz1;
					sz1 =
							"encrypt_vm_non_cert=" + (m_applianceSession.getEncryptVirtualMedia() ? "true" : "false");
					aszArg[nCnt++] = sz1;

					// wrap in separate thread
					final String[] fAszArg = aszArg;
					// The client's main runs on its own thread so the event thread is not held
					// while it starts.
					new Thread(new Runnable() {
						public void run() {
							try {
								// The class is found by name at run time, so the viewer has no
								// compile-time dependency on it; if it is missing the exception is
								// traced and the flag is cleared.
								Class vm = Class.forName("com.valtarex.vm.VirtualMedia");
								java.lang.reflect.Method mainMethod =
										vm.getMethod("main", String[].class);
								// The argument array is wrapped in an Object[] so reflection
								// passes it as main's single String[] parameter instead of
								// spreading it into separate arguments.
								mainMethod.invoke(null, new Object[] { fAszArg });
								try {
									// wait before resetting m_bVirtualMediaLaunching
									Thread.sleep(2000);
								}
								catch (InterruptedException e) {
								}
								m_bVirtualMediaLaunching = false;
							}
							catch (Exception e) {
								Trace.logError("VideoViewerTrace", e.getMessage(), e);
								m_bVirtualMediaLaunching = false;
							}
						}
					}).start();
				}
			}
		}
	}

	/**
	 * @see PanelToolbar#getNumberToolbarButtons()
	 */
	protected int getNumberToolbarButtons() {
		// Counts the buttons this toolbar will show. Example: 10 major functions, 3 toolbar macros
		// and full screen give 10+3+2=15, plus 1 for the connection status icon unless isNEC() or
		// isGlacierD() holds, so 16.
		ApplianceSessionInfo applianceSessionInfo =
				m_applianceSession.getPersistentDataReference();
		KeyboardMacro aKM[] = applianceSessionInfo.getMacros(true, true);
		int nCnt = 0;

		for (int nCnt2 = 0; nCnt2 < aKM.length; nCnt2++) {
			if (aKM[nCnt2].isMacroOnToolbar()) {
				nCnt++;
			}
		}
		// The same sum as the m_aToolbarButtons length in createToolbarButtons, plus the status
		// icon, which is kept in its own field rather than in that array.
		int nNum =
				applianceSessionInfo.getMajorFunctions(true).length + nCnt + (m_bFullScreen ? 2 : 0);
		if (isNEC() == false && isGlacierD() == false) {
			nNum++; // for connection status icon
		}
		return nNum;
	}

	/**
	 * Create the title.
	 */
	protected int createTitle(PanelMenuButtons aPanelMenuButtons, int x, Graphics g) {
		// Adds nothing outside full screen and returns x unchanged.
		int nX = x;
		if (m_bFullScreen) {
			String szTitle = m_applianceSession.getTitle();
			// While single cursor mode is active, the title also names the key that ends it.
			if (m_applianceSession.getApplianceWindow().isSingleCursorActive()) {
				// Fallback key with the F10 keycap label, kept when the configured terminate key
				// cannot be read.
				KeyStroke aKS =
						new KeyStroke(
								2,
								67,
								RES.getString("PanelToolbarNormal_KEYCAP_F10"));

				ApplianceSessionInfo applianceSessionInfo =
						m_applianceSession.getPersistentDataReference();
				try {
					aKS = applianceSessionInfo.getSingleCursorTerminateKey();
				}
				catch (ExceptionRequestFailed e) {
					Trace.logError("VideoViewerTrace", e.getMessage(), e);
				}
				Object[] objArgs = new Object[1];
				objArgs[0] = aKS.toString();
				// The key's text is inserted into the localized caption pattern as argument {0}.
				String szAdd =
						MessageFormat.format(RES
								.getString("PanelToolbarNormal_Single_Mouse_Caption_Addition"), objArgs);
				szTitle = szTitle + szAdd;
			}

			FontMetrics fontMetrics = g.getFontMetrics();
			Rectangle2D rect = fontMetrics.getStringBounds(szTitle, g);
			JLabel label = new JLabel(szTitle);
			// The label is placed 5 px right of x and sized to the measured text. Example: x=200
			// and a 120 px title put the label at 205 and move nX to 330.
			label.setBounds(nX + 5, 5, (int) rect.getWidth(), (int) rect.getHeight());
			label.setVisible(true);
			aPanelMenuButtons.add(label);
			nX += 5 + (int) rect.getWidth() + 5;
			PanelSeparator panelSeparator = new PanelSeparator(this, nX, 20);
			aPanelMenuButtons.add(panelSeparator);
			// The separator's own width plus 10 px is skipped before the toolbar buttons start.
			nX += panelSeparator.getBounds().width + 10;
		}
		return nX;
	}

	/**
	 * Create the toolbar buttons.
	 * 
	 * @param panel
	 * @param nX
	 * @param nY
	 * @param g
	 * @return the x position after the last toolbar button
	 */
	protected int createToolbarButtons(JPanel panel, int nX, int nY, Graphics g) {
		// Lays out, left to right: major function buttons 24 px apart, a separator, macro buttons
		// 22 px apart, then the status indicators and the full-screen buttons when they apply.
		// Example with nX=100, two major functions and one macro, no status icons and no full
		// screen: 148, separator to 158, macro to 180, returning 204.
		int nTempX = nX;
		Vector v = new Vector();
		ApplianceSessionInfo applianceSessionInfo =
				m_applianceSession.getPersistentDataReference();

		KeyboardMacro aKM[] = applianceSessionInfo.getMacros(true, true);
		int nCnt = 0;

		for (int nCnt2 = 0; nCnt2 < aKM.length; nCnt2++) {
			if (aKM[nCnt2].isMacroOnToolbar()) {
				nCnt++;
			}
		}

		MajorFunction majorFunctions[] = applianceSessionInfo.getMajorFunctions(true);
		// Slots are major functions first, then toolbar macros, then two full-screen buttons. The
		// connection and lock indicators are held in separate fields, not here.
		m_aToolbarButtons =
				new ToolbarButton[majorFunctions.length + nCnt + (m_bFullScreen ? 2 : 0)];
		// major functions first
		for (int nCnt2 = 0; nCnt2 < majorFunctions.length; nCnt2++) {
			// The switch is on the function code, while the icon comes from each function's own
			// icon index, so the two numbers need not agree.
			switch (majorFunctions[nCnt2].getFunctionCode()) {
				case 0: // align mouse
					m_aToolbarButtons[nCnt2] =
							new ToolbarButton(this, m_icons
									.getIcon(majorFunctions[nCnt2].getIconIndex()), m_icons
									.getRolloverIcon(majorFunctions[nCnt2].getIconIndex()),
									nTempX, nY, RES.getString("PanelToolbarNormal_Align_Mouse"));
					m_aToolbarButtons[nCnt2].addActionListener(new ActionListener() {
						public void actionPerformed(ActionEvent ae) {
							try {
								m_applianceSession.cmdMouseAlign();
							}
							catch (IOException e) {
								Trace.logError("VideoViewerTrace", e.getMessage(), e);
							}
						}
					});
					// Disabled for passive and stealth connections; this rule is repeated for most
					// buttons below.
					m_aToolbarButtons[nCnt2].setEnabled(m_applianceSession.isPassiveConnection()
							|| m_applianceSession.isStealthConnection() ? false : true);
					break;
				case 1: // refresh screen
					m_aToolbarButtons[nCnt2] =
							new ToolbarButton(this, m_icons
									.getIcon(majorFunctions[nCnt2].getIconIndex()), m_icons
									.getRolloverIcon(majorFunctions[nCnt2].getIconIndex()),
									nTempX, nY, RES.getString("PanelToolbarNormal_Refresh_Screen"));
					m_aToolbarButtons[nCnt2].addActionListener(new ActionListener() {
						public void actionPerformed(ActionEvent ae) {
							try {
								m_applianceSession.cmdRefreshPane();
							}
							catch (IOException e) {
								Trace.logError("VideoViewerTrace", "Refresh Screen button", e);
							}
						}
					});
					break;
				case 2: // single cursor mode
					// The index is recorded so the manual adjust dialog and its close notification
					// can disable and re-enable this button later.
					m_nSingleCursorModeToolbarButtonIndex = nCnt2;
					m_aToolbarButtons[nCnt2] =
							new ToolbarButton(this, m_icons
									.getIcon(majorFunctions[nCnt2].getIconIndex()), m_icons
									.getRolloverIcon(majorFunctions[nCnt2].getIconIndex()),
									nTempX, nY, RES
											.getString("PanelToolbarNormal_Single_Cursor_Mode"));
					m_aToolbarButtons[nCnt2].addActionListener(new ActionListener() {
						public void actionPerformed(ActionEvent ae) {
							// Unless the toolbar is locked in place it is hidden first, then
							// single cursor mode is activated.
							if (!m_bToolbarLockedInPlace) {
								hideToolbar(true);
							}
							m_applianceSession.getApplianceWindow().activateSingleCursorMode(true);
						}
					});
					// Also disabled off Windows and while the manual video adjust dialog is
					// showing.
					m_aToolbarButtons[nCnt2].setEnabled(m_applianceSession.isPassiveConnection()
							|| m_applianceSession.isStealthConnection() || OS.isWindows() == false
							|| m_applianceSession.isManualVideoAdjustDlgDisplayed() ? false
							: true);
					break;
				case 3: // capture to file
					m_aToolbarButtons[nCnt2] =
							new ToolbarButton(this, m_icons
									.getIcon(majorFunctions[nCnt2].getIconIndex()), m_icons
									.getRolloverIcon(majorFunctions[nCnt2].getIconIndex()),
									nTempX, nY, RES
											.getString("PanelToolbarNormal_CaptureToFile_"));
					m_aToolbarButtons[nCnt2].addActionListener(new ActionListener() {
						public void actionPerformed(ActionEvent ae) {
							// Moves focus back to the appliance panel before capturing; the wait
							// cursor is set on the toolbar itself, unlike the File menu items,
							// which set it on the panel.
							m_appliancePanel.requestDefaultFocus();
							// show wait cursor while capturing
							setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
							new GuiUtils().captureToFile(m_appliancePanel);
							// get rid of wait cursor
							setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
						}
					});
					break;
				case 4: // capture to clipboard
					m_aToolbarButtons[nCnt2] =
							new ToolbarButton(this, m_icons
									.getIcon(majorFunctions[nCnt2].getIconIndex()), m_icons
									.getRolloverIcon(majorFunctions[nCnt2].getIconIndex()),
									nTempX, nY,
									RES.getString("PanelToolbarNormal_CaptureToClipboard"));
					m_aToolbarButtons[nCnt2].addActionListener(new ActionListener() {
						public void actionPerformed(ActionEvent ae) {
							m_appliancePanel.requestDefaultFocus();
							// show wait cursor while capturing
							setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
							new GuiUtils().captureToClipboard(m_appliancePanel);
							// get rid of wait cursor
							setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
						}
					});
					break;
				case 5: // connected users
					// For isStingray() no button is built, so this slot stays null and is skipped
					// when buttons are added to the panel.
					if (isStingray() == false) {
						m_aToolbarButtons[nCnt2] =
								new ToolbarButton(this, m_icons
										.getIcon(majorFunctions[nCnt2].getIconIndex()), m_icons
										.getRolloverIcon(majorFunctions[nCnt2].getIconIndex()),
										nTempX, nY, RES
												.getString("PanelToolbarNormal_ConnectedUsers_"));
						m_aToolbarButtons[nCnt2].addActionListener(new ActionListener() {
							public void actionPerformed(ActionEvent ae) {
								if ((OS.isLinux() || OS.isSolaris()) && m_bFullScreen) {
									// create and dispose a hidden message dialog
									new Thread(new Runnable() {
										public void run() {
											Trace.logInfo(
													"VideoViewerTrace",
													"Display message");
											JDialogMessage dlgMessage =
													new JDialogMessage(
															null,
															false);
											dlgMessage.setModal(false);
											dlgMessage.setVisible(false);
											dlgMessage.dispose();
										}
									}).start();
								}
								JDialogConnectedUsers dlgConnectedUsers =
										new JDialogConnectedUsers(
												(Frame) m_applianceSession
														.getApplianceWindow(),
												m_applianceSession,
												m_szHelpURL);
								dlgConnectedUsers.setModal(true);
								dlgConnectedUsers.setVisible(true);
							}
						});
					}
					break;
				case 6: // macros
					m_aToolbarButtons[nCnt2] =
							new ToolbarButton(this, m_icons
									.getIcon(majorFunctions[nCnt2].getIconIndex()), m_icons
									.getRolloverIcon(majorFunctions[nCnt2].getIconIndex()),
									nTempX, nY, RES.getString("PanelToolbarNormal_Macros"));
					m_aToolbarButtons[nCnt2].addActionListener(new ActionListener() {
						public void actionPerformed(ActionEvent ae) {
							JDialogMacros dlgMacros =
									new JDialogMacros(
											(Frame) m_applianceSession.getApplianceWindow(),
											m_applianceSession,
											m_szHelpURL);
							dlgMacros.setModal(true);
							dlgMacros.setVisible(true);
						}
					});
					break;
				case 7: // macro groups
					if (isStingray() == false) {
						m_aToolbarButtons[nCnt2] =
								new ToolbarButton(this, m_icons
										.getIcon(majorFunctions[nCnt2].getIconIndex()), m_icons
										.getRolloverIcon(majorFunctions[nCnt2].getIconIndex()),
										nTempX, nY, RES
												.getString("PanelToolbarNormal_Macro_Groups"));
						m_aToolbarButtons[nCnt2].addActionListener(new ActionListener() {
							public void actionPerformed(ActionEvent ae) {
								JDialogMacroGroups dlgMacroGroups =
										new JDialogMacroGroups(
												(Frame) m_applianceSession
														.getApplianceWindow(),
												m_applianceSession,
												m_szHelpURL);
								dlgMacroGroups.setModal(true);
								dlgMacroGroups.setVisible(true);
							}
						});
					}
					break;
				case 8: // automatic video adjust
					// The automatic and manual adjust buttons share one enable rule, recomputed
					// later by setAutoVideoAdjustButton and setManualVideoAdjustButton.
					m_nAutoVideoAdjustToolbarButtonIndex = nCnt2;
					m_aToolbarButtons[nCnt2] =
							new ToolbarButton(this, m_icons
									.getIcon(majorFunctions[nCnt2].getIconIndex()), m_icons
									.getRolloverIcon(majorFunctions[nCnt2].getIconIndex()),
									nTempX, nY, RES
											.getString("PanelToolbarNormal_Automatic_Video_Adjust"));
					m_aToolbarButtons[nCnt2].addActionListener(new ActionListener() {
						public void actionPerformed(ActionEvent ae) {
							try {
								m_applianceSession.cmdAutoAdjustVideo();
							}
							catch (IOException e) {
								Trace.logError(
										"VideoViewerTrace",
										"Automatic video adjust error",
										e);
							}
						}
					});
					m_aToolbarButtons[nCnt2].setEnabled(m_applianceSession
							.isPassiveConnection()
							|| m_applianceSession.isStealthConnection()
							|| m_applianceSession.areScalingControlsEnabled() == false ? false : true);
					break;
				case 9: // manual video adjust
					// Same body as the Tools menu's Manual Video Adjust item.
					m_nManualVideoAdjustToolbarButtonIndex = nCnt2;
					m_aToolbarButtons[nCnt2] =
							new ToolbarButton(this, m_icons
									.getIcon(majorFunctions[nCnt2].getIconIndex()), m_icons
									.getRolloverIcon(majorFunctions[nCnt2].getIconIndex()),
									nTempX, nY, RES
											.getString("PanelToolbarNormal_Manual_Video_Adjust"));
					m_aToolbarButtons[nCnt2].addActionListener(new ActionListener() {
						public void actionPerformed(ActionEvent ae) {
							// no video during manual video adjust dialog
							m_appliancePanel.setVideoQueueSleepTimeDeactivated();
							if (m_nSingleCursorModeToolbarButtonIndex >= 0) {
								m_aToolbarButtons[m_nSingleCursorModeToolbarButtonIndex]
										.setEnabled(false);
							}
							if ((OS.isLinux() || OS.isSolaris()) && m_bFullScreen) {
								// create and dispose a hidden message dialog
								new Thread(new Runnable() {
									public void run() {
										Trace.logInfo(
												"VideoViewerTrace",
												"Display message");
										JDialogMessage dlgMessage =
												new JDialogMessage(null, false);
										dlgMessage.setModal(false);
										dlgMessage.setVisible(false);
										dlgMessage.dispose();
									}
								}).start();
							}
							m_applianceSession.displayManualVideoAdjustDlg();

							// allow video to be processed after manual adjust dialog
							m_appliancePanel.setVideoQueueSleepTimeActivated();
						}
					});
					m_aToolbarButtons[nCnt2].setEnabled(m_applianceSession
							.isPassiveConnection()
							|| m_applianceSession.isStealthConnection()
							|| m_applianceSession.areScalingControlsEnabled() == false ? false : true);
					break;
				case 10: // session options
					m_aToolbarButtons[nCnt2] =
							new ToolbarButton(this, m_icons
									.getIcon(majorFunctions[nCnt2].getIconIndex()), m_icons
									.getRolloverIcon(majorFunctions[nCnt2].getIconIndex()),
									nTempX, nY, RES
											.getString("PanelToolbarNormal_Session_Options"));
					m_aToolbarButtons[nCnt2].addActionListener(new ActionListener() {
						public void actionPerformed(ActionEvent ae) {
							// no video during session options dialog
							m_appliancePanel.setVideoQueueSleepTimeDeactivated();
							doSessionOptions();
							// allow video to be processed after session options dialog
							m_appliancePanel.setVideoQueueSleepTimeActivated();
						}
					});
					// Only stealth connections disable this button; passive connections keep it
					// enabled, unlike the Session Options menu item, which both disable.
					m_aToolbarButtons[nCnt2].setEnabled(m_applianceSession
							.isStealthConnection() ? false : true);
					break;
				case 11: // power control
					if (isStingray() == false) {
						m_aToolbarButtons[nCnt2] =
								new ToolbarButton(this, m_icons
										.getIcon(majorFunctions[nCnt2].getIconIndex()), m_icons
										.getRolloverIcon(majorFunctions[nCnt2].getIconIndex()),
										nTempX, nY, RES
												.getString("PanelToolbarNormal_Power_Control_"));
						m_aToolbarButtons[nCnt2].addActionListener(new ActionListener() {
							public void actionPerformed(ActionEvent ae) {
								JDialogPowerControl dlgPowerControl =
										new JDialogPowerControl(
												(Frame) m_applianceSession
														.getApplianceWindow(),
												m_applianceSession);
								dlgPowerControl.setModal(true);
								dlgPowerControl.setVisible(true);
							}
						});
						// Also disabled when the session reports that the user may not control
						// power.
						m_aToolbarButtons[nCnt2].setEnabled(m_applianceSession
								.isPassiveConnection()
								|| m_applianceSession.isStealthConnection()
								|| m_applianceSession.canUserControlPower() == false ? false
								: true);
					}
					break;
				case 64: // virtual media
					// Same support test as the Tools menu; when it fails the slot stays null and
					// no index is recorded.
					boolean bSupportVM = true;
					if (isNEC() == true || isStingray() == true) {
						bSupportVM = false;
					}
					if (bSupportVM == true) {
						bSupportVM =
								BrandNaming.getString("VirtualMediaSupport", "true")
										.equalsIgnoreCase("false") == false;
					}
					if (bSupportVM == true) {
						m_nVirtualMediaToolbarButtonIndex = nCnt2;
						m_aToolbarButtons[nCnt2] =
								new ToolbarButton(this, m_icons
										.getIcon(majorFunctions[nCnt2].getIconIndex()), m_icons
										.getRolloverIcon(majorFunctions[nCnt2].getIconIndex()),
										nTempX, nY, RES
												.getString("PanelToolbarNormal_Virtual_Media"));
						// The same five-part condition appears in
						// setVirtualMediaToolbarButtonEnabled and in the Tools popup listener; all
						// three must be changed together.
						m_aToolbarButtons[nCnt2].setEnabled(m_applianceSession.isVirtualMediaAvailableForTD()
								&& m_applianceSession.doesUserHaveRightsToLaunchVirtualMedia()
								&& isUserThePrimaryUser()
								&& m_applianceSession.isPPPConnection() == false
								&& isStingray() == false);
						m_aToolbarButtons[nCnt2].addActionListener(new ActionListener() {
							public void actionPerformed(ActionEvent ae) {
								launchVirtualMedia();
							}
						});
					}
					break;
			}
			// Empty slots, from function codes without a case or from branches skipped above, take
			// no space, so only built buttons move x.
			if (m_aToolbarButtons[nCnt2] != null) {
				m_aToolbarButtons[nCnt2].setFocusable(false);
				panel.add(m_aToolbarButtons[nCnt2]);
				nTempX += 24;
			}
		}
		// Separator
		PanelSeparator panelSeparator = new PanelSeparator(this, nTempX, 20);
		panel.add(panelSeparator);
		nTempX += 10;

		// now that the major functions are done, do the macros
		int nCnt2 = 0;
		for (int nCnt3 = 0; nCnt3 < aKM.length; nCnt3++) {
			if (aKM[nCnt3].isMacroOnToolbar()) {
				KeyboardMacro km = aKM[nCnt3];
				// Macro slots start right after the major function slots, in the order the macros
				// come back from getMacros.
				m_aToolbarButtons[majorFunctions.length + nCnt2] =
						new ToolbarButton(this, m_icons.getIcon(aKM[nCnt3].getIconIndex()), m_icons
								.getRolloverIcon(aKM[nCnt3].getIconIndex()), nTempX, nY, aKM[nCnt3]
								.getName());
				m_aToolbarButtons[majorFunctions.length + nCnt2]
						.addActionListener(new ActionListener() {
							public void actionPerformed(ActionEvent ae) {
								// Each listener captures its own km, so every button sends the
								// macro it was built for.
								m_applianceSession.cmdSendMacroKeystrokes(km);
							}
						});
				m_aToolbarButtons[majorFunctions.length + nCnt2].setEnabled(m_applianceSession
						.isPassiveConnection()
						|| m_applianceSession.isStealthConnection() ? false : true);
				m_aToolbarButtons[majorFunctions.length + nCnt2].setFocusable(false);
				panel.add(m_aToolbarButtons[majorFunctions.length + nCnt2]);
				nTempX += 22;
				nCnt2++;
			}
		}

		// The connection status button is built only when neither isNEC() nor isGlacierD() holds;
		// setConnectionStatus waits for it to exist.
		if (isNEC() == false && isGlacierD() == false) {
			// Separator
			panelSeparator = new PanelSeparator(this, nTempX, 20);
			panel.add(panelSeparator);
			nTempX += 3;

			m_buttonConnectionStatus =
					new ToolbarButton(this, new ImageIcon(
							Icons.class.getResource("images/connection_active.gif")), null, nTempX,
							nY, "");
			panel.add(m_buttonConnectionStatus);
			// Sets the initial icon from the current connection type right after the button
			// exists.
			setConnectionStatus(m_applianceSession.getConnectionType());
			nTempX += 20;

			// Placed 2 px higher than the other buttons; setLockedAndReserveButton picks its real
			// icon and hides it when neither locked nor reserved.
			m_buttonLockedAndReserveStatus =
					new ToolbarButton(
							this,
							new ImageIcon(
									Icons.class.getResource("images/NoLockedNoReserve.gif")),
							null, nTempX, nY - 2, "");
			panel.add(m_buttonLockedAndReserveStatus);
			setLockedAndReserveButton();
			nTempX += 12;
		}

		// The two full-screen buttons take the last two slots, which the length formula reserved
		// only when m_bFullScreen is true.
		if (m_bFullScreen) {
			// Separator
			panelSeparator = new PanelSeparator(this, nTempX, 20);
			panel.add(panelSeparator);
			nTempX += 10;

			// Normal Window Mode
			m_aToolbarButtons[majorFunctions.length + nCnt2] =
					new ToolbarButton(
							this,
							new ImageIcon(m_imageFullScreen),
							null,
							nTempX,
							nY,
							RES.getString("PanelToolbarNormal_Normal_Window_Mode"));
			// Leaves full screen by running the toggle on a new thread, like the View menu item.
			m_aToolbarButtons[majorFunctions.length + nCnt2].addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent ae) {
					Trace.logInfo(
							"VideoViewerTrace",
							CNAME + " Normal Window Mode button pressed, returning to normal window mode");
					new Thread(new Runnable() {
						public void run() {
							m_applianceSession.getApplianceWindow().fullScreenToggle();
						}
					}).start();
				}
			});
			panel.add(m_aToolbarButtons[majorFunctions.length + nCnt2]);
			nTempX += 24;

			// Close
			m_aToolbarButtons[majorFunctions.length + nCnt2 + 1] =
					new ToolbarButton(
							this,
							new ImageIcon(m_imageCloseUp),
							null,
							nTempX,
							nY,
							RES.getString("PanelToolbarNormal_Close"));
			// Closes the session without the lock confirmation that the File menu's Exit shows.
			m_aToolbarButtons[majorFunctions.length + nCnt2 + 1]
					.addActionListener(new ActionListener() {
						public void actionPerformed(ActionEvent ae) {
							Trace.logInfo(
									"VideoViewerTrace",
									CNAME + " close button pressed, terminating session");
							m_applianceSession.terminateSession();
						}
					});
			panel.add(m_aToolbarButtons[majorFunctions.length + nCnt2 + 1]);
			nTempX += 24;
		}

		// 24 px of trailing space follow the last element.
		return nTempX + 24;
	}

	/**
	 * Relies on the nine Manual Scale items added in createMenus: auto, full, then 1024 down to
	 * 640.
	 */
	private void setViewSizeMenuItems(JMenu cascadeMenu) {
		cascadeMenu.getItem(0).setSelected(false);
		cascadeMenu.getItem(1).setSelected(false);
		cascadeMenu.getItem(2).setSelected(false);
		cascadeMenu.getItem(3).setSelected(false);
		cascadeMenu.getItem(4).setSelected(false);
		cascadeMenu.getItem(5).setSelected(false);
		cascadeMenu.getItem(6).setSelected(false);
		cascadeMenu.getItem(7).setSelected(false);
		cascadeMenu.getItem(8).setSelected(false);

		// Fixed sizes are inferred from the current bitmap width, not from a stored choice.
		int nBWidth = m_appliancePanel.getBitmapWidth();

		ApplianceSessionInfo applianceSessionInfo =
				m_applianceSession.getPersistentDataReference();
		// Auto and full scale take priority; otherwise the largest size not above the width is
		// marked. Example: width 900 marks 896x672, and width 600 falls through to 640x480.
		if (applianceSessionInfo.isAutoScale()) {
			cascadeMenu.getItem(0).setSelected(true);
		}
		else if (applianceSessionInfo.isFullScale()) {
			cascadeMenu.getItem(1).setSelected(true);
		}
		else if (nBWidth >= 1024) {
			cascadeMenu.getItem(2).setSelected(true);
		}
		else if (nBWidth >= 960) {
			cascadeMenu.getItem(3).setSelected(true);
		}
		else if (nBWidth >= 896) {
			cascadeMenu.getItem(4).setSelected(true);
		}
		else if (nBWidth >= 832) {
			cascadeMenu.getItem(5).setSelected(true);
		}
		else if (nBWidth >= 768) {
			cascadeMenu.getItem(6).setSelected(true);
		}
		else if (nBWidth >= 704) {
			cascadeMenu.getItem(7).setSelected(true);
		}
		else {
			cascadeMenu.getItem(8).setSelected(true);
		}
	}

	/**
	 * Marks the color cascade item that matches the current color depth; the item layout depends
	 * on isNEC() as built in createMenus.
	 */
	private void setViewColorMenuItems(JMenu cascadeMenu) {
		if (isNEC() == false) {
			// With background refresh on, only the first item (15-bit) is marked and the other
			// three are disabled.
			if (m_applianceSession.getPersistentDataReference().isBackgroundRefresh()) {
				cascadeMenu.getItem(0).setSelected(true);
				cascadeMenu.getItem(1).setSelected(false);
				cascadeMenu.getItem(1).setEnabled(false);
				cascadeMenu.getItem(2).setSelected(false);
				cascadeMenu.getItem(2).setEnabled(false);
				cascadeMenu.getItem(3).setSelected(false);
				cascadeMenu.getItem(3).setEnabled(false);
			}
			else {
				cascadeMenu.getItem(0).setEnabled(true);
				cascadeMenu.getItem(1).setEnabled(true);
				cascadeMenu.getItem(2).setEnabled(true);
				cascadeMenu.getItem(3).setEnabled(true);
				// A depth other than 15, 12, 9 or 3 changes no radio marks, though all four items
				// are enabled.
				switch (m_applianceSession.getColorDepth()) {
					case 15:
						cascadeMenu.getItem(0).setSelected(true);
						cascadeMenu.getItem(1).setSelected(false);
						cascadeMenu.getItem(2).setSelected(false);
						cascadeMenu.getItem(3).setSelected(false);
						break;
					case 12:
						cascadeMenu.getItem(0).setSelected(false);
						cascadeMenu.getItem(1).setSelected(true);
						cascadeMenu.getItem(2).setSelected(false);
						cascadeMenu.getItem(3).setSelected(false);
						break;
					case 9:
						cascadeMenu.getItem(0).setSelected(false);
						cascadeMenu.getItem(1).setSelected(false);
						cascadeMenu.getItem(2).setSelected(true);
						cascadeMenu.getItem(3).setSelected(false);
						break;
					case 3:
						cascadeMenu.getItem(0).setSelected(false);
						cascadeMenu.getItem(1).setSelected(false);
						cascadeMenu.getItem(2).setSelected(false);
						cascadeMenu.getItem(3).setSelected(true);
						break;
				}
			}
		}
		else {
			// For isNEC() the cascade has only the depth-9 and gray items, so depths 15 and 12
			// leave both unmarked.
			switch (m_applianceSession.getColorDepth()) {
				case 15:
					cascadeMenu.getItem(0).setSelected(false);
					cascadeMenu.getItem(1).setSelected(false);
					break;
				case 12:
					cascadeMenu.getItem(0).setSelected(false);
					cascadeMenu.getItem(1).setSelected(false);
					break;
				case 9:
					cascadeMenu.getItem(0).setSelected(true);
					cascadeMenu.getItem(1).setSelected(false);
					break;
				case 3:
					cascadeMenu.getItem(0).setSelected(false);
					cascadeMenu.getItem(1).setSelected(true);
					break;
			}
		}
	}

	/**
	 * Set the connection status icon
	 * 
	 * @param nConnectionType
	 */
	public void setConnectionStatus(final int nConnectionType) {
		// May be called before createToolbarButtons has built the button; in that case a
		// background thread checks every 100 ms until it exists and then applies the type.
		if (m_buttonConnectionStatus != null) {
			setConnectionStatusButton(nConnectionType);
		}
		else {
			// The thread sets nothing until it sees the button; interruptions are ignored and the
			// loop continues.
			new Thread(new Runnable() {
				public void run() {
					// make sure button is drawn before we try and set the icon
					while (m_buttonConnectionStatus == null) {
						try {
							Thread.sleep(100);
						}
						catch (InterruptedException e) {
						}
					}
					setConnectionStatusButton(nConnectionType);
				}
			}).start();
		}
	}

	/**
	 * Recomputes the virtual media button with the same condition used when it was built;
	 * connection type changes can change whether the user counts as primary.
	 */
	private void setVirtualMediaToolbarButtonEnabled() {
		if (m_nVirtualMediaToolbarButtonIndex >= 0) {
			m_aToolbarButtons[m_nVirtualMediaToolbarButtonIndex].setEnabled(m_applianceSession.isVirtualMediaAvailableForTD()
					&& m_applianceSession.doesUserHaveRightsToLaunchVirtualMedia()
					&& isUserThePrimaryUser() // user must be primary to launch VM
					&& m_applianceSession.isPPPConnection() == false
					&& isStingray() == false);
		}
	}

	/**
	 * Icons and tooltips are changed on the Swing event thread via invokeLater, whichever thread
	 * called this.
	 */
	private void setConnectionStatusButton(final int nConnectionType) {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				switch (nConnectionType) {
					// Type 0 clears the icon and tooltip and, unlike the other types, does not
					// re-evaluate the virtual media button.
					case 0:
						m_buttonConnectionStatus.setIcon(new ImageIcon(
								Icons.class.getResource("images/clear.gif")));
						m_buttonConnectionStatus.setToolTipText("");
						break;
					case 1:
						m_buttonConnectionStatus.setIcon(new ImageIcon(Icons.class
								.getResource("images/connection_active.gif")));
						m_buttonConnectionStatus.setToolTipText(RES
								.getString("PanelToolbarNormal_Active_Connection"));
						// Types 1 to 6 are active, exclusive, sharing primary, sharing secondary,
						// passive and stealth, going by their icons and tooltips; a type outside 0
						// to 6 leaves the button unchanged.
						setVirtualMediaToolbarButtonEnabled();
						break;
					case 2:
						m_buttonConnectionStatus.setIcon(new ImageIcon(Icons.class
								.getResource("images/connection_exclusive.gif")));
						m_buttonConnectionStatus.setToolTipText(RES
								.getString("PanelToolbarNormal_Exclusive_Mode"));
						setVirtualMediaToolbarButtonEnabled();
						break;
					case 3:
						m_buttonConnectionStatus.setIcon(new ImageIcon(Icons.class
								.getResource("images/connection_active_sharing_primary.gif")));
						m_buttonConnectionStatus
								.setToolTipText(RES
										.getString("PanelToolbarNormal_Active_Sharing_Primary_User"));
						setVirtualMediaToolbarButtonEnabled();
						break;
					case 4:
						m_buttonConnectionStatus.setIcon(new ImageIcon(Icons.class
								.getResource("images/connection_active_sharing_secondary.gif")));
						m_buttonConnectionStatus.setToolTipText(RES
								.getString("PanelToolbarNormal_Active_Sharing_Secondary_User"));
						setVirtualMediaToolbarButtonEnabled();
						break;
					case 5:
						m_buttonConnectionStatus.setIcon(new ImageIcon(Icons.class
								.getResource("images/connection_passive.gif")));
						m_buttonConnectionStatus.setToolTipText(RES
								.getString("PanelToolbarNormal_Passive_Sharing"));
						setVirtualMediaToolbarButtonEnabled();
						break;
					case 6:
						m_buttonConnectionStatus.setIcon(new ImageIcon(Icons.class
								.getResource("images/connection_stealth.gif")));
						m_buttonConnectionStatus.setToolTipText(RES
								.getString("PanelToolbarNormal_Stealth_Connection"));
						setVirtualMediaToolbarButtonEnabled();
						break;
				}
			}
		});
	}

	/**
	 * Only connection types 1, 2 and 3 count as the primary user. Example: type 4 (sharing,
	 * secondary) returns false and so keeps virtual media disabled.
	 */
	private boolean isUserThePrimaryUser() {
		boolean bPrimary = false;
		int nConnectionType = m_applianceSession.getConnectionType();
		if (nConnectionType == 1
				|| nConnectionType == 2
				|| nConnectionType == 3) {
			// primary
			bPrimary = true;
		}
		return bPrimary;
	}

	/**
	 * Called when manual video adjust dialog is dismissed.
	 */
	public void notifyManualVideoAdjustDialogClosed() {
		Trace.logInfo("VideoViewerTrace", CNAME + " notifyManualVideoAdjustDialogClosed");
		// Re-enables the single cursor button with its creation rule, minus the dialog-displayed
		// test, since the dialog has just closed.
		if (m_nSingleCursorModeToolbarButtonIndex >= 0) {
			m_aToolbarButtons[m_nSingleCursorModeToolbarButtonIndex].setEnabled(m_applianceSession
					.isPassiveConnection()
					|| m_applianceSession.isStealthConnection()
					|| OS.isWindows() == false ? false : true);
		}
	}

	public void notifyVmAvailableChanged() {
		// Runs directly when already on the event thread; otherwise it queues the update there.
		if (SwingUtilities.isEventDispatchThread()) {
			setVirtualMediaToolbarButtonEnabled();
		}
		else {
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					setVirtualMediaToolbarButtonEnabled();
				}
			});
		}
	}

	/**
	 * Both video adjust buttons depend on whether scaling controls are enabled, so both are
	 * recomputed.
	 */
	public void notifyEnableScalingChanged() {
		Trace.logInfo("VideoViewerTrace", CNAME + " notifyEnableScalingChanged");
		setManualVideoAdjustButton();
		setAutoVideoAdjustButton();
	}

	/**
	 * Like setConnectionStatus, this waits on a background thread, checking every 100 ms, when the
	 * indicator has not been built yet.
	 */
	public void notifyLockedOrReserveModeChanged() {
		Trace.logInfo("VideoViewerTrace", CNAME + " notifyLockedOrReserveModeChanged");
		if (m_buttonLockedAndReserveStatus != null) {
			setLockedAndReserveButton();
		}
		else {
			new Thread(new Runnable() {
				public void run() {
					// make sure button is drawn before we try and set the icon
					while (m_buttonLockedAndReserveStatus == null) {
						try {
							Thread.sleep(100);
						}
						catch (InterruptedException e) {
						}
					}
					setLockedAndReserveButton();
				}
			}).start();
		}
	}

	/**
	 * Same rule as when the button was built; does nothing when no manual adjust button exists.
	 */
	private void setManualVideoAdjustButton() {
		if (m_nManualVideoAdjustToolbarButtonIndex >= 0) {
			if (SwingUtilities.isEventDispatchThread()) {
				m_aToolbarButtons[m_nManualVideoAdjustToolbarButtonIndex]
						.setEnabled(m_applianceSession.isPassiveConnection()
								|| m_applianceSession.isStealthConnection()
								|| m_applianceSession.areScalingControlsEnabled() == false ? false
								: true);
			}
			else {
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						m_aToolbarButtons[m_nManualVideoAdjustToolbarButtonIndex]
								.setEnabled(m_applianceSession.isPassiveConnection()
										|| m_applianceSession.isStealthConnection()
										|| m_applianceSession.areScalingControlsEnabled() == false ? false
										: true);
					}
				});
			}
		}
	}

	/**
	 * Same rule as setManualVideoAdjustButton, applied to the automatic adjust button's slot.
	 */
	private void setAutoVideoAdjustButton() {
		if (m_nAutoVideoAdjustToolbarButtonIndex >= 0) {
			if (SwingUtilities.isEventDispatchThread()) {
				m_aToolbarButtons[m_nAutoVideoAdjustToolbarButtonIndex]
						.setEnabled(m_applianceSession.isPassiveConnection()
								|| m_applianceSession.isStealthConnection()
								|| m_applianceSession.areScalingControlsEnabled() == false ? false
								: true);
			}
			else {
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						m_aToolbarButtons[m_nAutoVideoAdjustToolbarButtonIndex]
								.setEnabled(m_applianceSession.isPassiveConnection()
										|| m_applianceSession.isStealthConnection()
										|| m_applianceSession.areScalingControlsEnabled() == false ? false
										: true);
					}
				});
			}
		}
	}

	/**
	 * Must run on the event thread; setLockedAndReserveButton ensures that.
	 */
	private void setLockedAndReservedButtonOnDispatchThread() {
		boolean bLocked = m_applianceSession.isLockedMode();
		boolean bReserve = m_applianceSession.isReserveModeActive();

		Trace.logInfo("VideoViewerTrace", CNAME + " setLockedAndReserveButton bLocked="
				+ bLocked + " bReserve=" + bReserve);
		// The four combinations of locked and reserve each get their own icon and tooltip.
		// Example: locked with no reserve shows LockedNoReserve.gif and stays visible.
		if (bLocked == true && bReserve == true) {
			m_buttonLockedAndReserveStatus.setIcon(new ImageIcon(Icons.class
					.getResource("images/LockedReserve.gif")));
			m_buttonLockedAndReserveStatus.setToolTipText(RES.getString("PanelToolbarNormal_LOCKED_RESERVE"));
			m_buttonLockedAndReserveStatus.setVisible(true);
		}
		else if (bLocked == true && bReserve == false) {
			m_buttonLockedAndReserveStatus.setIcon(new ImageIcon(Icons.class
					.getResource("images/LockedNoReserve.gif")));
			m_buttonLockedAndReserveStatus.setToolTipText(RES.getString("PanelToolbarNormal_LOCKED_NO_RESERVE"));
			m_buttonLockedAndReserveStatus.setVisible(true);
		}
		else if (bLocked == false && bReserve == true) {
			m_buttonLockedAndReserveStatus.setIcon(new ImageIcon(Icons.class
					.getResource("images/NoLockedReserve.gif")));
			m_buttonLockedAndReserveStatus.setToolTipText(RES.getString("PanelToolbarNormal_NO_LOCKED_RESERVE"));
			m_buttonLockedAndReserveStatus.setVisible(true);
		}
		else {
			// With neither mode active, the indicator is hidden rather than shown with an empty
			// icon.
			m_buttonLockedAndReserveStatus.setIcon(new ImageIcon(Icons.class
					.getResource("images/NoLockedNoReserve.gif")));
			m_buttonLockedAndReserveStatus.setToolTipText("");
			m_buttonLockedAndReserveStatus.setVisible(false);
		}
	}

	/**
	 * Synchronized on the toolbar, so calls from different threads enter one at a time; the work
	 * itself always runs on the event thread.
	 */
	private synchronized void setLockedAndReserveButton() {
		if (SwingUtilities.isEventDispatchThread()) {
			setLockedAndReservedButtonOnDispatchThread();
		}
		else {
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					setLockedAndReservedButtonOnDispatchThread();
				}
			});
		}
	}

	/**
	 * Drops this subclass's references, terminates the popups if createMenus has run, and then
	 * lets the base class finish.
	 */
	public void terminate() {
		m_imageFullScreen = null;
		m_imageCloseUp = null;
		m_appliancePanel = null;
		if (m_puMenuFile != null) { // menus are built at the first paint
			m_puMenuFile.terminate();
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
		// Called last, after this subclass has released its own references.
		super.terminate();
	}

	/**
	 * Menu item that shows one icon normally and swaps to a second icon while the pointer is over
	 * it.
	 */
	static class MenuItemToolbar extends JMenuItem {
		Icon m_iconNormal;
		Icon m_iconRollover;

		/**
		 * A negative index means no icon for that state. Example: About passes -1 for both and so
		 * shows text only.
		 */
		private MenuItemToolbar(
				PanelToolbarNormal toolbar,
				String szLabel,
				int nIconIndex,
				int nIconIndexRollover,
				String szMnemonic) {
			super(szLabel);
			// Icons are looked up in the owning toolbar's set, so m_icons must be assigned before
			// any item is built, which the constructor does.
			if (nIconIndex >= 0) {
				m_iconNormal = toolbar.m_icons.getIcon(nIconIndex);
			}
			if (nIconIndexRollover >= 0) {
				m_iconRollover = toolbar.m_icons.getRolloverIcon(nIconIndexRollover);
			}
			initMenuItemToolbar(szMnemonic);
		}

		/**
		 * Takes ready-made icons, as used for items with the transparent placeholder image.
		 */
		private MenuItemToolbar(
				PanelToolbarNormal toolbar,
				String szLabel,
				Icon iconNormal,
				Icon iconRollover,
				String szMnemonic) {
			super(szLabel);
			m_iconNormal = iconNormal;
			m_iconRollover = iconRollover;
			initMenuItemToolbar(szMnemonic);
		}

		/**
		 * Shared setup for both constructors: initial icon, first character of the mnemonic
		 * string, white background and the rollover listener.
		 */
		private void initMenuItemToolbar(String szMnemonic) {
			if (m_iconNormal != null) {
				setIcon(m_iconNormal);
			}
			if (szMnemonic != null && szMnemonic.length() > 0) {
				setMnemonic(szMnemonic.charAt(0));
			}
			setBackground(Color.white);
			// Every model change re-checks the rollover flag, so the icon switches to the rollover
			// form on entry and back to normal on exit; a null icon for either state leaves the
			// current icon in place.
			addChangeListener(new ChangeListener() {
				public void stateChanged(ChangeEvent ce) {
					JMenuItem menuItem = (JMenuItem) ce.getSource();
					if (menuItem.getModel().isRollover()) {
						if (m_iconRollover != null) {
							menuItem.setIcon(m_iconRollover);
						}
					}
					else {
						if (m_iconNormal != null) {
							menuItem.setIcon(m_iconNormal);
						}
					}
				}
			});

		}
	}

	/**
	 * Wraps one image so it can be placed on a clipboard; only the image flavor is offered.
	 */
	public class TransferableVideo implements Transferable {
		private Image m_image;

		public TransferableVideo(Image image) {
			m_image = image;
		}

		/**
		 * Returns null for any other flavor rather than throwing.
		 */
		public Object getTransferData(DataFlavor flavor) {
			if (flavor.equals(DataFlavor.imageFlavor)) {
				return m_image;
			}
			return null;
		}

		/**
		 * A new one-element array is built on every call.
		 */
		public DataFlavor[] getTransferDataFlavors() {
			DataFlavor[] dfs = new DataFlavor[1];
			dfs[0] = DataFlavor.imageFlavor;
			return dfs;
		}

		public boolean isDataFlavorSupported(DataFlavor df) {
			if (df.equals(DataFlavor.imageFlavor)) {
				return true;
			}
			return false;
		}
	}

	/**
	 * Clipboard owner whose lost-ownership callback does nothing.
	 */
	public class ClipboardOwnerVideo implements ClipboardOwner {
		public ClipboardOwnerVideo() {
		}

		public void lostOwnership(Clipboard clipboard, Transferable contents) {
		}
	}

	/**
	 * File chooser filter for JPEG captures; the constructor's toolbar argument is not stored.
	 */
	public static class FileFilterJPEG extends FileFilter {
		public FileFilterJPEG(PanelToolbarNormal toolbar) {
		}

		/**
		 * Hidden files are rejected before the directory test, so hidden folders are not shown
		 * either.
		 */
		public boolean accept(File file) {
			if (file.isHidden()) {
				return false;
			}
			// Directories are accepted so the user can browse into them.
			if (file.isDirectory()) {
				return true;
			}

			String szFileName = file.getName();
			// The suffix test is case-sensitive. Example: shot.jpg passes, SHOT.JPG does not.
			if (szFileName.endsWith(".jpg") || szFileName.endsWith(".jpeg")) {
				return true;
			}
			return false;
		}

		public String getDescription() {
			return RES.getString("PanelToolbarNormal_CaptureFileDescription");
		}
	}

	/**
	 * File chooser filter for BMP captures, with the same hidden-file and directory rules as the
	 * JPEG filter.
	 */
	public static class FileFilterBMP extends FileFilter {
		public FileFilterBMP(PanelToolbarNormal toolbar) {
		}

		public boolean accept(File file) {
			if (file.isHidden()) {
				return false;
			}
			if (file.isDirectory()) {
				return true;
			}
			String szName = file.getName();
			// Lowercased before the test, so SHOT.BMP and shot.bmp both pass.
			if (szName.toLowerCase().endsWith(".bmp")) {
				return true;
			}
			return false;
		}

		public String getDescription() {
			return RES.getString("PanelToolbarNormal_CaptureFileDescriptionBMP");
		}
	}

	/**
	 * Shared popup listener: it tracks whether a menu is open and, for the View and Tools popups,
	 * recomputes which items can be used at the moment the popup opens.
	 */
	private class ToolbarPopupMenuListener implements PopupMenuListener {
		public ToolbarPopupMenuListener() {
		}

		public void popupMenuWillBecomeVisible(PopupMenuEvent pme) {
			// The menu-down flag is set on opening and cleared on both closing and cancelling.
			setMenuDown(true);

			((JPopupMenu) pme.getSource()).requestFocus();

			// The source is compared by identity with the stored popups; the File and Help popups
			// match neither branch.
			if (pme.getSource() == m_puMenuView) {
				m_cbMenuItemFullScreen.setEnabled(m_applianceSession.isFullScreenSupportEnabled()
						&& m_applianceSession.areScalingControlsEnabled());
				// Manual Scale is disabled in full screen whatever the scaling setting says.
				m_cascadeMenuScale.setEnabled(m_bFullScreen ? false
						: m_applianceSession.areScalingControlsEnabled());
				// Color is enabled only when the color depth is non-zero, scaling controls are
				// enabled and the video encoding type is 2. Example: depth 15 with encoding type 1
				// stays disabled.
				m_cascadeMenuColor
						.setEnabled((m_applianceSession.getColorDepth() == 0) ? false
								: (m_applianceSession.areScalingControlsEnabled() ? (m_applianceSession
										.getVideoEncodingType() == 2) : false));
				// PPP connections disable Connected Users; otherwise it follows whether
				// connected-user support is enabled.
				m_miConnectedUsers
						.setEnabled(m_applianceSession.isPPPConnection() ? false
								: m_applianceSession.isConnectedUserSupportEnabled());
			}
			else if (pme.getSource() == m_puMenuTools) {
				// Both video adjust items need video adjust support and enabled scaling controls.
				m_miAutomaticVideoAdjust
						.setEnabled(m_applianceSession.isVideoAdjustSupportEnabled()
								&& m_applianceSession.areScalingControlsEnabled());
				m_miManualVideoAdjust
						.setEnabled(m_applianceSession.isVideoAdjustSupportEnabled()
								&& m_applianceSession.areScalingControlsEnabled());
				m_miSessionOptions
						.setEnabled(m_applianceSession.isStealthConnection() ? false
								: m_applianceSession.isPassiveConnection() ? false : true);
				m_miPowerControl
						.setEnabled(m_applianceSession.canUserControlPower());
				// Checked in order, each of these disables the item: stealth, connection type 5, a
				// non-Windows OS, the manual adjust dialog showing, or single cursor mode already
				// active.
				m_miSingleCursorMode
						.setEnabled(m_applianceSession.isStealthConnection() ? false
								: m_applianceSession.getConnectionType() == 5 ? false
										: OS.isWindows() == false ? false
												: m_applianceSession
														.isManualVideoAdjustDlgDisplayed() ? false
														: m_applianceSession
																.getApplianceWindow()
																.isSingleCursorActive() ? false
																: true);
				// Set even when the checkbox was not added to the menu; it only has an effect for
				// isNautilus(), where the item is shown.
				m_cbmiExclusiveMode.setEnabled(m_applianceSession.isExclusiveModeAvailable()
						&& m_applianceSession.areScalingControlsEnabled());

				// Same five-part condition as the virtual media toolbar button.
				m_miVirtualMedia
						.setEnabled(m_applianceSession.isVirtualMediaAvailableForTD()
								&& m_applianceSession.doesUserHaveRightsToLaunchVirtualMedia()
								&& isUserThePrimaryUser()
								&& m_applianceSession.isPPPConnection() == false
								&& isStingray() == false);
			}
		}

		public void popupMenuWillBecomeInvisible(PopupMenuEvent pme) {
			setMenuDown(false);
		}

		public void popupMenuCanceled(PopupMenuEvent pme) {
			setMenuDown(false);
		}
	}

	/**
	 * The four application checks compare one session value against fixed codes: 5, 3, 4 and 1.
	 */
	private boolean isStingray() {
		return m_applianceSession.getApplication() == 5;
	}

	private boolean isNEC() {
		return m_applianceSession.getApplication() == 3;
	}

	private boolean isGlacierD() {
		return m_applianceSession.getApplication() == 4;
	}

	private boolean isNautilus() {
		return m_applianceSession.getApplication() == 1;
	}

	/**
	 * Runs the Session Options dialog and applies the changes it saved.
	 */
	private void doSessionOptions() {
		// Session info captured before the dialog opens, so the values after it closes can be
		// compared with it.
		ApplianceSessionInfo applianceSessionInfo =
				m_applianceSession.getPersistentData();

		if ((OS.isLinux() || OS.isSolaris()) && m_bFullScreen) {
			// create and dispose a hidden message dialog
			new Thread(new Runnable() {
				public void run() {
					Trace.logInfo("VideoViewerTrace", "Display message");
					JDialogMessage dlgMessage = new JDialogMessage(null, false);
					dlgMessage.setModal(false);
					dlgMessage.setVisible(false);
					dlgMessage.dispose();
				}
			}).start();
		}

		// Modal, so the code below runs only after the dialog has closed.
		JDialogSessionOptions dlgSessionOptions =
				new JDialogSessionOptions(m_parent, m_applianceSession, m_szHelpURL);
		dlgSessionOptions.setModal(true);
		dlgSessionOptions.setVisible(true);

		// Nothing is reapplied if the dialog reports no change.
		if (dlgSessionOptions.isSessionInfoChanged()) {
			ApplianceSessionInfo applianceSessionInfo2 =
					m_applianceSession.getPersistentDataReference();
			// check if local cursor type changed
			if (applianceSessionInfo.getLocalCursorType() != applianceSessionInfo2
					.getLocalCursorType()) {
				// Only a changed local cursor type is pushed to the panel.
				m_appliancePanel.setLocalCursorType(applianceSessionInfo2.getLocalCursorType());
			}
			// check if background refresh changed
			if (applianceSessionInfo.isBackgroundRefresh() != applianceSessionInfo2
					.isBackgroundRefresh()) {
				// A changed background refresh setting is applied by resending the current color
				// depth together with the new flag.
				try {
					m_applianceSession.cmdVideoSetColorDepth(
							applianceSessionInfo2.getColorDepth(),
							applianceSessionInfo2.isBackgroundRefresh());
				}
				catch (IOException e) {
					Trace.logError("VideoViewerTrace", "Video Set Color Depth error "
							+ e.getMessage(), e);
				}
			}
			// re-create the toolbar to pick up the changes
			new Thread(new Runnable() {
				// The toolbar is rebuilt on a separate thread, after the handler that opened this
				// dialog has returned.
				public void run() {
					m_applianceSession.getApplianceWindow().initToolbar(m_applianceSession);
				}
			}).start();
		}
	}

	/**
	 * Handles every Macros popup item. With the editor hidden, the command is first matched
	 * against group names to switch groups and otherwise treated as a macro ID; with the editor
	 * shown, the two Configure labels open their dialogs and anything else is treated as a macro
	 * ID.
	 */
	private class MenuMacroActionListener implements ActionListener {
		public void actionPerformed(ActionEvent ae) {
			Trace.logInfo("VideoViewerTrace", CNAME + " menuMacroActionListener actionCommand:"
					+ ae.getActionCommand());
			// Example: command "Admin" with a group named "admin" selects that group and returns
			// without looking for a macro, since group names are matched first and ignoring case.
			if (!m_bDisplayMacroEditor) {
				ApplianceSessionInfo aSI = m_applianceSession.getPersistentData();
				KeyboardMacroGroup aMacroGroups[] = aSI.getMacroGroups(true, true);

				// Groups are read from a copy fetched with getPersistentData, which is written
				// back after the selected group changes.
				for (int nCnt = 0; nCnt < aMacroGroups.length; nCnt++) {
					if (ae.getActionCommand().equalsIgnoreCase(aMacroGroups[nCnt].getName())) {
						try {
							aSI.setSelectedMacroGroup(aMacroGroups[nCnt]);
							m_applianceSession.setPersistentData(aSI);
						}
						catch (ExceptionRequestFailed e) {
							Trace.logError("VideoViewerTrace", e.getMessage(), e);
						}
						return;
					}
				}

				// see if it's a macro that was selected
				KeyboardMacro aKM = aSI.getMacro(ae.getActionCommand());
				// An ID that resolves to no macro sends nothing.
				if (aKM != null) {
					m_applianceSession.cmdSendMacroKeystrokes(aKM);
				}
				// The fetched session info is terminated once a macro command has been handled;
				// the group branch returns before reaching this.
				aSI.terminate();
			}
			else {
				// The Configure Macros label is matched ignoring case, the Configure Macro Groups
				// label below is matched exactly.
				if ((ae.getActionCommand()).equalsIgnoreCase(RES.getString("PanelToolbarNormal_Configure_Macros")) == true) {
					// no video during macros dialog
					m_appliancePanel.setVideoQueueSleepTimeDeactivated();
					displayMacrosDialog();
					// allow video to be processed after macros dialog
					m_appliancePanel.setVideoQueueSleepTimeActivated();
				}
				else if ((ae.getActionCommand()).compareTo(RES.getString("PanelToolbarNormal_Configure_Macro_Groups")) == 0) {
					// Unlike Configure Macros, this dialog does not pause the video queue.
					displayMacroGroupsDialog();
				}
				else {
					// see if it's a macro that was selected
					KeyboardMacro aKM =
							m_applianceSession.getPersistentDataReference().getMacro(
									ae.getActionCommand());
					// Sends the macro's keystrokes when the command resolves to a macro; otherwise
					// the event is ignored.
					if (aKM != null) {
						m_applianceSession.cmdSendMacroKeystrokes(aKM);
					}
				}
			}
		}
	}
}
