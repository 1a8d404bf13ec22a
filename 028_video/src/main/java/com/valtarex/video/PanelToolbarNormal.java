/*
 * Builds the menus and button strip of a remote-session viewer toolbar, supplying the createMenus,
 * createTitle, createToolbarButtons and getNumberToolbarButtons hooks that PanelToolbar calls. The
 * constructor loads the toolbar images and waits for them, then registers this panel with the
 * ApplianceSession for local drive, disk mapping and option change callbacks, which terminate
 * unregisters. Which items exist and which are enabled depends on the session's persistent
 * ApplianceSessionInfo, its connection kind (passive, stealth, shared, PPP) and the number
 * returned by getApplication(). Callbacks that may arrive off the event dispatch thread hand their
 * Swing work to invokeLater tasks. Resource keys and other texts are taken by index from STRINGS,
 * which the static initializer fills.
 */
package com.valtarex.video;

import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;
import com.valtarex.lib.util.OS;
import com.valtarex.lib.util.ResourceManager;

import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.geom.Rectangle2D;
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
import javax.swing.JPanel;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.SwingUtilities;

public class PanelToolbarNormal
   extends PanelToolbar
   implements InterfaceLocalDriveChangeListener,
   InterfaceDiskMappingListener,
   InterfaceApplianceOptionChangeListener
{
	/**
	 * Set in the static initializer through the same prepare and decode pair as the STRINGS
	 * entries; being static final, it is fixed once the class is initialized.
	 */
	public static final String CNAME;
	/**
	 * Resource manager obtained once at class initialization; every menu label, mnemonic and
	 * tooltip below is fetched from it by a key taken from STRINGS.
	 */
	static ResourceManager RES;
	/**
	 * Loaded in the constructor and used for the FullScreen and CloseUp buttons that
	 * createToolbarButtons adds when m_bFullScreen is set; terminate drops both references.
	 */
	private Image m_imageFullScreen = null;
	private Image m_imageCloseUp = null;
	private boolean m_bDisplayMacroEditor = true;

	// VirtualMedia
	private boolean m_bVirtualMediaLaunching = false;
	
	/**
	 * Supplies the bitmap size that selectResolutionMenuItem matches against and the target for
	 * cursor changes after the session options dialog; terminate sets it to null, so none of those
	 * paths may run afterwards.
	 */
	private AppliancePanel m_appliancePanel;
	private String m_szHelpURL;
	/**
	 * Drives the full-screen check item's initial state, the title label in createTitle, the
	 * FullScreen and CloseUp buttons and their two slots in getNumberToolbarButtons. The JFrame
	 * constructor sets it only after delegating, so it reads false while the first constructor
	 * body runs.
	 */
	private boolean m_bFullScreen = false;
	//frame size recorded when the session options dialog is opened
	private int FrameWidth = 0;
	private int FrameHeight = 0;
	
	//menus
	private JCheckBoxMenuItem m_cbMenuItemFullScreen;
	/**
	 * Menu twin of the single-cursor toggle button; created in createMenus only when the
	 * application is not 6, and kept in step with the stored single-cursor setting by
	 * setSingleCursorModeSelection.
	 */
	private JCheckBoxMenuItem m_cbSingleMouseCursor;
	/**
	 * The five popup menus are created together in createMenus, which is why terminate tests only
	 * m_puMenuFile before terminating all five.
	 */
	private JPopupMenuToolbar m_puMenuFile;
	private JPopupMenuToolbar m_puMenuView;
	private JPopupMenuToolbar m_puMenuMacros;
	private JPopupMenuToolbar m_puMenuTools;
	private JPopupMenuToolbar m_puMenuHelp;
	/**
	 * Item order is relied on elsewhere: indices 0 and 1 are the two non-resolution modes and
	 * index 2 onward are the resolution items from addScaleMenuItems, which
	 * selectResolutionMenuItem reads by position.
	 */
	private JMenu m_cascadeMenuScale;
   /**
    * Its first items are the color depth radio items built in createMenus, in the order
    * addColorDepthMenuItems indexes them: four items normally, two when the application is 3.
    */
   private JMenu m_cascadeMenuColor;
	private JMenuItem m_miAutomaticVideoAdjust;
	private JMenuItem m_miManualVideoAdjust;
	private JMenuItem m_miSessionOptions;
	private JMenuItem m_miPowerControl;
	/**
	 * Stays null unless the Tools menu decided to show Virtual Media, so updateVirtualMediaEnabled
	 * checks for null before touching it.
	 */
	private JMenuItem m_miVirtualMedia = null;
	private JMenuItem m_miConnectedUsers;
	private JMenuItem m_miManualRestoreKVMProfileDefaults;
	private JCheckBoxMenuItem m_cbmiExclusiveMode;
	private int m_nSingleCursorModeToolbarButtonIndex = -1;	// Points to the elem. in m_aToolbarButtons[] that is the Single Cursor Mode Toggle Button.
	/**
	 * Slot in m_aToolbarButtons holding the Virtual Media button; stays -1 until
	 * createToolbarButtons builds that button, and updateVirtualMediaEnabled leaves the toolbar
	 * alone while it is negative.
	 */
	private int m_nVirtualMediaToolbarButtonIndex = -1;
	private Icons m_icons;
	private MacroMenuListener m_menuMacroActionListener;

	/**
	 * These two indices are set when createToolbarButtons meets function codes 8 and 9; while
	 * either is -1 the matching update method skips its button.
	 */
	private int m_nAutoVideoAdjustToolbarButtonIndex = -1;
   private int m_nManualVideoAdjustToolbarButtonIndex = -1;
   
	/**
	 * The single-cursor toggle is stored here rather than in m_aToolbarButtons, whose slot for it
	 * stays null, so code that needs the toggle must use this field.
	 */
	protected ToolbarToggleButton m_buttonSingleCursor;
	// Flag indicating when the Single Cursor Mode Toggle Button is active.
	private boolean m_bSingleCursorButtonActive = false;
	private Image m_imageSingleCursorOn = null;
	private Image m_imageSingleCursorOnRoll = null;
	private Image m_imageSingleCursorOff = null;
	private Image m_imageSingleCursorOffRoll = null;
	private Image m_imageLockedProfile = null;
	/**
	 * Rebuilt in place by populateSmartCardMenu whenever local drives change, and enabled or
	 * disabled by updateSmartCardStatus according to the session's smart card support.
	 */
	private JMenu m_cascadeMenuSmartCard = null;
	/**
	 * Created on the first populateSmartCardMenu call and re-added on each rebuild, so its
	 * listener survives; its selection is set from the mapped ID only at that first creation.
	 */
	private JRadioButtonMenuItem m_rbNoSmartCard = null;
	
	private int m_nPasteTextToolBarButtonIndex = -1;		//Index of "Paste Text" toolbar button
	private int m_nPasteFrmFileToolBarButtonIndex = -1;	//Index of "Paste from File" toolbar button
	//menus
	private JMenuItem pasteText = null;
	private JMenuItem pasteFromFile = null;
	/**
	 * Created in createMenus around the Paste Text menu item; performPasteText checks it for null
	 * because it does not exist until the menus are built, and the paste toolbar button registers
	 * with it.
	 */
	private PasteTextAction pasteTextAction = null;
	/**
	 * When true, createToolbarButtons adds a separator and two paste buttons, and
	 * getNumberToolbarButtons adds 2 to its count; the two must agree.
	 */
	private boolean showToolBtnPaste = false;
	/**
	 * Fixed table of 211 entries read by index throughout; each index names one entry for the life
	 * of the class, so reordering the initializer changes which text every use site gets.
	 */
	private static final String[] STRINGS;

	static {
		// Each entry is produced by prepare then decode; STRINGS is assigned only after all 211
		// slots are filled, so the field holds the whole table once it is set.
		String[] ss = new String[211];
		CNAME = decode(prepare(""));
		ss[0] = decode(prepare(""));
		ss[1] = decode(prepare(""));
		ss[2] = decode(prepare(""));
		ss[3] = decode(prepare(""));
		ss[4] = decode(prepare(""));
		ss[5] = decode(prepare(""));
		ss[6] = decode(prepare(""));
		ss[7] = decode(prepare(""));
		ss[8] = decode(prepare(""));
		ss[9] = decode(prepare(""));
		ss[10] = decode(prepare(""));
		ss[11] = decode(prepare(""));
		ss[12] = decode(prepare(""));
		ss[13] = decode(prepare(""));
		ss[14] = decode(prepare(""));
		ss[15] = decode(prepare(""));
		ss[16] = decode(prepare(""));
		ss[17] = decode(prepare(""));
		ss[18] = decode(prepare(""));
		ss[19] = decode(prepare(""));
		ss[20] = decode(prepare(""));
		ss[21] = decode(prepare(""));
		ss[22] = decode(prepare(""));
		ss[23] = decode(prepare(""));
		ss[24] = decode(prepare(""));
		ss[25] = decode(prepare(""));
		ss[26] = decode(prepare(""));
		ss[27] = decode(prepare(""));
		ss[28] = decode(prepare(""));
		ss[29] = decode(prepare(""));
		ss[30] = decode(prepare(""));
		ss[31] = decode(prepare(""));
		ss[32] = decode(prepare(""));
		ss[33] = decode(prepare(""));
		ss[34] = decode(prepare(""));
		ss[35] = decode(prepare(""));
		ss[36] = decode(prepare(""));
		ss[37] = decode(prepare(""));
		ss[38] = decode(prepare(""));
		ss[39] = decode(prepare(""));
		ss[40] = decode(prepare(""));
		ss[41] = decode(prepare(""));
		ss[42] = decode(prepare(""));
		ss[43] = decode(prepare(""));
		ss[44] = decode(prepare(""));
		ss[45] = decode(prepare(""));
		ss[46] = decode(prepare(""));
		ss[47] = decode(prepare(""));
		ss[48] = decode(prepare(""));
		ss[49] = decode(prepare(""));
		ss[50] = decode(prepare(""));
		ss[51] = decode(prepare(""));
		ss[52] = decode(prepare(""));
		ss[53] = decode(prepare(""));
		ss[54] = decode(prepare(""));
		ss[55] = decode(prepare(""));
		ss[56] = decode(prepare(""));
		ss[57] = decode(prepare(""));
		ss[58] = decode(prepare(""));
		ss[59] = decode(prepare(""));
		ss[60] = decode(prepare(""));
		ss[61] = decode(prepare(""));
		ss[62] = decode(prepare(""));
		ss[63] = decode(prepare(""));
		ss[64] = decode(prepare(""));
		ss[65] = decode(prepare(""));
		ss[66] = decode(prepare(""));
		ss[67] = decode(prepare(""));
		ss[68] = decode(prepare(""));
		ss[69] = decode(prepare(""));
		ss[70] = decode(prepare(""));
		ss[71] = decode(prepare(""));
		ss[72] = decode(prepare(""));
		ss[73] = decode(prepare(""));
		ss[74] = decode(prepare(""));
		ss[75] = decode(prepare(""));
		ss[76] = decode(prepare(""));
		ss[77] = decode(prepare(""));
		ss[78] = decode(prepare(""));
		ss[79] = decode(prepare(""));
		ss[80] = decode(prepare(""));
		ss[81] = decode(prepare(""));
		ss[82] = decode(prepare(""));
		ss[83] = decode(prepare(""));
		ss[84] = decode(prepare(""));
		ss[85] = decode(prepare(""));
		ss[86] = decode(prepare(""));
		ss[87] = decode(prepare(""));
		ss[88] = decode(prepare(""));
		ss[89] = decode(prepare(""));
		ss[90] = decode(prepare(""));
		ss[91] = decode(prepare(""));
		ss[92] = decode(prepare(""));
		ss[93] = decode(prepare(""));
		ss[94] = decode(prepare(""));
		ss[95] = decode(prepare(""));
		ss[96] = decode(prepare(""));
		ss[97] = decode(prepare(""));
		ss[98] = decode(prepare(""));
		ss[99] = decode(prepare(""));
		ss[100] = decode(prepare(""));
		ss[101] = decode(prepare(""));
		ss[102] = decode(prepare(""));
		ss[103] = decode(prepare(""));
		ss[104] = decode(prepare(""));
		ss[105] = decode(prepare(""));
		ss[106] = decode(prepare(""));
		ss[107] = decode(prepare(""));
		ss[108] = decode(prepare(""));
		ss[109] = decode(prepare(""));
		ss[110] = decode(prepare(""));
		ss[111] = decode(prepare(""));
		ss[112] = decode(prepare(""));
		ss[113] = decode(prepare(""));
		ss[114] = decode(prepare(""));
		ss[115] = decode(prepare(""));
		ss[116] = decode(prepare(""));
		ss[117] = decode(prepare(""));
		ss[118] = decode(prepare(""));
		ss[119] = decode(prepare(""));
		ss[120] = decode(prepare(""));
		ss[121] = decode(prepare(""));
		ss[122] = decode(prepare(""));
		ss[123] = decode(prepare(""));
		ss[124] = decode(prepare(""));
		ss[125] = decode(prepare(""));
		ss[126] = decode(prepare(""));
		ss[127] = decode(prepare(""));
		ss[128] = decode(prepare(""));
		ss[129] = decode(prepare(""));
		ss[130] = decode(prepare(""));
		ss[131] = decode(prepare(""));
		ss[132] = decode(prepare(""));
		ss[133] = decode(prepare(""));
		ss[134] = decode(prepare(""));
		ss[135] = decode(prepare(""));
		ss[136] = decode(prepare(""));
		ss[137] = decode(prepare(""));
		ss[138] = decode(prepare(""));
		ss[139] = decode(prepare(""));
		ss[140] = decode(prepare(""));
		ss[141] = decode(prepare(""));
		ss[142] = decode(prepare(""));
		ss[143] = decode(prepare(""));
		ss[144] = decode(prepare(""));
		ss[145] = decode(prepare(""));
		ss[146] = decode(prepare(""));
		ss[147] = decode(prepare(""));
		ss[148] = decode(prepare(""));
		ss[149] = decode(prepare(""));
		ss[150] = decode(prepare(""));
		ss[151] = decode(prepare(""));
		ss[152] = decode(prepare(""));
		ss[153] = decode(prepare(""));
		ss[154] = decode(prepare(""));
		ss[155] = decode(prepare(""));
		ss[156] = decode(prepare(""));
		ss[157] = decode(prepare(""));
		ss[158] = decode(prepare(""));
		ss[159] = decode(prepare(""));
		ss[160] = decode(prepare(""));
		ss[161] = decode(prepare(""));
		ss[162] = decode(prepare(""));
		ss[163] = decode(prepare(""));
		ss[164] = decode(prepare(""));
		ss[165] = decode(prepare(""));
		ss[166] = decode(prepare(""));
		ss[167] = decode(prepare(""));
		ss[168] = decode(prepare(""));
		ss[169] = decode(prepare(""));
		ss[170] = decode(prepare(""));
		ss[171] = decode(prepare(""));
		ss[172] = decode(prepare(""));
		ss[173] = decode(prepare(""));
		ss[174] = decode(prepare(""));
		ss[175] = decode(prepare(""));
		ss[176] = decode(prepare(""));
		ss[177] = decode(prepare(""));
		ss[178] = decode(prepare(""));
		ss[179] = decode(prepare(""));
		ss[180] = decode(prepare(""));
		ss[181] = decode(prepare(""));
		ss[182] = decode(prepare(""));
		ss[183] = decode(prepare(""));
		ss[184] = decode(prepare(""));
		ss[185] = decode(prepare(""));
		ss[186] = decode(prepare(""));
		ss[187] = decode(prepare(""));
		ss[188] = decode(prepare(""));
		ss[189] = decode(prepare(""));
		ss[190] = decode(prepare(""));
		ss[191] = decode(prepare(""));
		ss[192] = decode(prepare(""));
		ss[193] = decode(prepare(""));
		ss[194] = decode(prepare(""));
		ss[195] = decode(prepare(""));
		ss[196] = decode(prepare(""));
		ss[197] = decode(prepare(""));
		ss[198] = decode(prepare(""));
		ss[199] = decode(prepare(""));
		ss[200] = decode(prepare(""));
		ss[201] = decode(prepare(""));
		ss[202] = decode(prepare(""));
		ss[203] = decode(prepare(""));
		ss[204] = decode(prepare(""));
		ss[205] = decode(prepare(""));
		ss[206] = decode(prepare(""));
		ss[207] = decode(prepare(""));
		ss[208] = decode(prepare(""));
		ss[209] = decode(prepare(""));
		ss[210] = decode(prepare(""));
		STRINGS = ss;
		// Looked up last, after STRINGS is assigned, with a key produced by the same decoding
		// routine.
		RES = ResourceManager.getManager(decode(prepare("")));
	}
	
	/**
	 * Stores the panel and help URL, loads the toolbar images and registers the three session
	 * listeners; the menus and buttons are built later by the PanelToolbar hooks this class
	 * overrides.
	 */
	public PanelToolbarNormal(
			int x, int y, int width,Frame parent, int nHeight, 
			AppliancePanel appliancePanel,String szHelpURL, 
			ApplianceSession applianceSession,boolean bShowLockedAndReserve,
			boolean bIsPopOutWindow, int nApplyChosenAdaptiveEncoding
			) {
   	super(x, y, width,parent,nHeight, applianceSession,bShowLockedAndReserve, 
   			bIsPopOutWindow,nApplyChosenAdaptiveEncoding);
		
     	m_appliancePanel = appliancePanel;
		m_szHelpURL = szHelpURL;
		
		m_icons = new Icons();

		// Icons.m_bStingrayIcons is static, so setting it for application 5 or 6 changes the icon
		// choice for every Icons user in the process; this code only ever sets it to true.
		if ((isApplication5() || isApplication6()))
		{
			Icons.m_bStingrayIcons = true;
		}
		
		// Toolkit.createImage returns at once and loads in the background, which is why every
		// image is then registered with a MediaTracker before use.
		m_imageFullScreen = getToolkit().createImage(PanelToolbar.class.getResource(STRINGS[203]));
		m_imageCloseUp = getToolkit().createImage(PanelToolbar.class.getResource(STRINGS[204]));
		m_imageSingleCursorOn = getToolkit().createImage(PanelToolbar.class.getResource(STRINGS[206]));
		m_imageSingleCursorOnRoll = getToolkit().createImage(PanelToolbar.class.getResource(STRINGS[205]));
		m_imageSingleCursorOff = getToolkit().createImage(PanelToolbar.class.getResource(STRINGS[200]));
		m_imageSingleCursorOffRoll = getToolkit().createImage(PanelToolbar.class.getResource(STRINGS[202]));
		m_imageLockedProfile = getToolkit().createImage(PanelToolbar.class.getResource(STRINGS[207]));
		
		// MediaTracker needs a component only as an image observer, so a throwaway Container
		// serves; each image gets its own ID, 0 to 6, so they can be waited on one by one.
		MediaTracker tracker = new MediaTracker(new Container());
		tracker.addImage(m_imageFullScreen,0);
		tracker.addImage(m_imageCloseUp,1);
		tracker.addImage(m_imageSingleCursorOn,2);
		tracker.addImage(m_imageSingleCursorOnRoll,3);
		tracker.addImage(m_imageSingleCursorOff,4);
		tracker.addImage(m_imageSingleCursorOffRoll,5);
		tracker.addImage(m_imageLockedProfile,6);
		// Each waitForID blocks until that image has loaded or failed; an interrupt ends the
		// remaining waits silently, so later images may still be loading when the toolbar is
		// painted.
		try
		{
			tracker.waitForID(0);
			tracker.waitForID(1);
			tracker.waitForID(2);
			tracker.waitForID(3);
			tracker.waitForID(4);
			tracker.waitForID(5);
			tracker.waitForID(6);
		} catch (InterruptedException ie) {
		}
		
		// The macro editor is shown only when the brand setting read with key STRINGS[201] allows
		// it (default true), the connection is not PPP and the application is neither 5 nor 6.
		m_bDisplayMacroEditor = BrandNaming.getBoolean(STRINGS[201],true)
		&& !m_applianceSession.isPPPConnection()
		&& !isApplication5() && !isApplication6();
		
		// Registration lets the session call back into this panel, possibly from other threads;
		// the callbacks below route their Swing work to the event dispatch thread, and terminate
		// removes all three registrations.
		m_applianceSession.registerLocalDriveChangeListener(this);
		m_applianceSession.registerDiskMappingListener(this);
		m_applianceSession.registerApplianceOptionChangeListener(this);
   }
	
	/**
	 * JFrame variant that also takes the initial full-screen state; it delegates to the Frame
	 * constructor and stores bIsFullScreen afterwards.
	 */
	public PanelToolbarNormal(
			int x, int y, int width,JFrame parent, int nHeight, 
			AppliancePanel appliancePanel,String szHelpURL, 
			ApplianceSession applianceSession,boolean bShowClipboard,
			boolean bShowLockedAndReserve,boolean bIsFullScreen, int nApplyChosenAdaptiveEncoding
			) {
   	this(x,y,width,parent,nHeight,appliancePanel,
			szHelpURL,applianceSession,bShowClipboard,bShowLockedAndReserve,nApplyChosenAdaptiveEncoding);
		m_bFullScreen = bIsFullScreen;
   }
	
	/**
	 * Opens the macros dialog modally, so setVisible blocks the calling thread until the user
	 * closes it.
	 */
	private void openMacrosDialog() {

		JDialogMacros jdlgMacros = new JDialogMacros(m_parent,
				m_appliancePanel.getApplianceSession(), m_szHelpURL);

		jdlgMacros.setModal(true);
		jdlgMacros.setVisible(true);
	}

	/**
	 * Same modal pattern as openMacrosDialog, with the session's appliance window, cast to Frame,
	 * as the owner.
	 */
	private void openMacroGroupsDialog() {

		JDialogMacroGroups jdlgMacroGroups = 
				new JDialogMacroGroups(
			(Frame)m_applianceSession.getApplianceWindow(),m_applianceSession,m_szHelpURL);

		jdlgMacroGroups.setModal(true);
		jdlgMacroGroups.setVisible(true);
	}

	/**
	 * Performs the "Paste Text" action.
	 */
	private void performPasteText() {

		if (pasteTextAction != null) {
			pasteTextAction.performPasteTxtAction();
		}
	}
	
	/**
	 * Builds a fresh PasteFromFileAction on every call, so this panel carries no state between
	 * pastes.
	 */
	private void performPasteFromFile() {

		new PasteFromFileAction(m_parent, m_applianceSession, m_appliancePanel).performedPasteFromFile();
	}
	
   /**
    * Builds the File, View, Macro, Tools and Help popups in that order, each behind a MenuButton
    * placed at x, and advances x past each button plus a gap; for example, nBtnX 10 and a File
    * button 40 wide put View at 55. The value returned is the x just past the Help button plus 10.
    */
   @Override
   protected int createMenus(PanelMenuButtons panelMenuButtons, int nBtnX,Graphics g)
   {
   	int flag = 0;
   	int x = 0;
   	x = nBtnX;
   	Trace.logInfo(STRINGS[63], STRINGS[86]+x);
   	
   	m_menuMacroActionListener = new MacroMenuListener(this,null);
   	// The listener is constructed without a reference being kept.
   	new PanelToolbarNormalActionListener(this);

		m_puMenuFile = new JPopupMenuToolbar(this,panelMenuButtons);
		m_puMenuFile.addPopupMenuListener(new ToolbarPopupListener(this));

		if(!isApplication6())
		{
			ToolbarMenuItem miExit = new ToolbarMenuItem(this,RES.getString(STRINGS[122]),  4, 4, RES.getString(STRINGS[65]), null);
			
			miExit.addActionListener(new CaptureClipboardAction(this));
			m_puMenuFile.add(miExit);
			// Enabled only on platforms other than Linux, Solaris and macOS; on those the item is
			// still shown, but greyed out.
			miExit.setEnabled(!OS.isLinux() && !OS.isSolaris() && !OS.isMacIntosh());
		}

		ToolbarMenuItem miFileCapture = new ToolbarMenuItem(this,RES.getString(STRINGS[107]), 3, 3, RES.getString(STRINGS[121]), null);
		miFileCapture.addActionListener(new CaptureFileAction(this));
		m_puMenuFile.add(miFileCapture);

		// Separator
		m_puMenuFile.addSeparator();

		ToolbarMenuItem miFilePasteText = new ToolbarMenuItem(this, RES.getString(STRINGS[45]), 78, 78, RES.getString(STRINGS[111]), null);
		// The PasteTextAction is built around this menu item here, so performPasteText and the
		// paste toolbar button have nothing to act on until createMenus has run.
		pasteTextAction = new PasteTextAction(m_appliancePanel, miFilePasteText, m_parent, m_applianceSession);
		miFilePasteText.addActionListener(new ResetPanelAction(this));
		m_puMenuFile.add(miFilePasteText);

		ToolbarMenuItem miServerReconnect = new ToolbarMenuItem(this,RES.getString(STRINGS[109]),79,79, RES.getString(STRINGS[58]), null);
		miServerReconnect.addActionListener(new ToolbarReconnectLogListener(this));
		m_puMenuFile.add(miServerReconnect);

		// Separator
		m_puMenuFile.addSeparator();
		
		ToolbarMenuItem miServerDisconnect = new ToolbarMenuItem(this,RES.getString(STRINGS[117]),new ImageIcon(JFrameViewer.class.getResource(STRINGS[95])),
				new ImageIcon(JFrameViewer.class.getResource(STRINGS[92])), RES.getString(STRINGS[57]), null);
		miServerDisconnect.addActionListener(new ToolbarDisconnectListener(this));
		m_puMenuFile.add(miServerDisconnect);

		PanelToolbar.MenuButton menuButtonFile = new PanelToolbar.MenuButton(this,panelMenuButtons,RES.getString(STRINGS[99]),x,m_puMenuFile);

		x += menuButtonFile.getBounds().width + 5;

		//---------------------------------------------------------------------
		// View menu
		//---------------------------------------------------------------------
		m_puMenuView = new JPopupMenuToolbar(this,panelMenuButtons);
		m_puMenuView.addPopupMenuListener(new ToolbarPopupListener(this));

		ToolbarMenuItem miViewRefresh = new ToolbarMenuItem(this,RES.getString(STRINGS[123]),1,1, RES.getString(STRINGS[87]), null);
		miViewRefresh.addActionListener(new RefreshPaneListener(this));
		m_puMenuView.add(miViewRefresh);

		// Linux, Solaris and Mac use a different full screen shortcut text
		String strFill = RES.getString(STRINGS[56]);
		if(OS.isLinux() || OS.isSolaris() || OS.isMacIntosh()){
			strFill = STRINGS[52] + RES.getString(STRINGS[80]);
		}
		m_cbMenuItemFullScreen = new JCheckBoxMenuItem(strFill);
		// Starts checked when the panel was created in full-screen mode.
		m_cbMenuItemFullScreen.setSelected(m_bFullScreen);
		String strMnemonic = RES.getString(STRINGS[48]);
		// A null or empty mnemonic resource leaves the item without a mnemonic; otherwise only its
		// first character is used. The same guard repeats for every mnemonic below.
		if (strMnemonic != null && strMnemonic.length() > 0)
		{
			m_cbMenuItemFullScreen.setMnemonic(strMnemonic.charAt(0));
		}
		m_cbMenuItemFullScreen.setBackground(Color.white);
		m_cbMenuItemFullScreen.addActionListener(new FullScreenToggleListener(this));
		m_puMenuView.add(m_cbMenuItemFullScreen);

		// No separators if no items below
		if(!isApplication6())
		{
			m_puMenuView.addSeparator();
		}

		m_cascadeMenuScale = new JMenu(RES.getString(STRINGS[110]));
		m_cascadeMenuScale.setIcon(new ImageIcon(JFrameViewer.class.getResource(STRINGS[114])));
		
		ApplianceSessionInfo asi = m_applianceSession.getPersistentData();
		// Tooltip choice: if asi.M() is false, one tooltip is shown and no mnemonic is set; if
		// asi.M() holds but asi.N() does not, a second tooltip is shown; if both hold, the tooltip
		// is empty. The mnemonic is applied only in the asi.M() branch.
		if (!asi.M()) {
			m_cascadeMenuScale.setToolTipText(RES.getString(STRINGS[53]));
		} else {
			if (!asi.N()) {
				m_cascadeMenuScale.setToolTipText(RES.getString(STRINGS[67]));
			}  else {
				m_cascadeMenuScale.setToolTipText("");
			}
			
			strMnemonic = RES.getString(STRINGS[69]);
			if (strMnemonic != null && strMnemonic.length() > 0)
			{
				m_cascadeMenuScale.setMnemonic(strMnemonic.charAt(0));
			}
		}
		m_cascadeMenuScale.setBackground(Color.white);

		m_cascadeMenuScale.addMenuListener(new ToolbarMenuListener2(this));

		//populate cascading Scale menu;
		addScaleMenuItems(m_cascadeMenuScale);

		// For application 6 the Scale menu is still built and populated but not attached, so
		// selectResolutionMenuItem can work on it either way.
		if(!isApplication6())
		{
			m_puMenuView.add(m_cascadeMenuScale);
		}

		// Outside stealth, passive and shared sessions the scaling settings are applied
		if (!asi.aj() &&
				(!m_applianceSession.isStealthConnection() &&
						(!m_applianceSession.isPassiveConnection()) &&
						!m_applianceSession.isConnectionShared()) 
		) {
			Trace.logInfo(STRINGS[101],STRINGS[102]);
			// applyScalingSettings ends by calling selectResolutionMenuItem on m_cascadeMenuScale,
			// so it has to come after the scale items are added.
			applyScalingSettings();
		}

		m_cascadeMenuColor = new JMenu(RES.getString(STRINGS[100]));
		m_cascadeMenuColor.setIcon(new ImageIcon(JFrameViewer.class.getResource(STRINGS[120])));
		
		if (!asi.S()) {
			m_cascadeMenuColor.setToolTipText(RES.getString(STRINGS[83]));
		} else {
			if (!asi.T()) {
				m_cascadeMenuColor.setToolTipText(RES.getString(STRINGS[74]));
			} else {
				m_cascadeMenuColor.setToolTipText("");
			}
			
			strMnemonic = RES.getString(STRINGS[81]);
			if (strMnemonic != null && strMnemonic.length() > 0)
			{
				m_cascadeMenuColor.setMnemonic(strMnemonic.charAt(0));
			}
		}
		m_cascadeMenuColor.setBackground(Color.white);
		// The whole Color menu is greyed out while the session reports scaling controls as
		// disabled.
		m_cascadeMenuColor.setEnabled(m_applianceSession.areScalingControlsEnabled());
		m_cascadeMenuColor.addMenuListener(new ToolbarMenuListener(this));

		// nService becomes 1 once a color item is enabled; the second and third items disable
		// themselves only while it is still 0. Example: asi.S() true, asi.T() false and asi.al()
		// 12 disable the first item (12 < 15) and leave nService at 0. The second item is enabled
		// (12 is not below 12), which sets nService to 1, so the third item stays enabled.
		int nService = 0;
		boolean bSupportsColor = asi.T();
		boolean bAllowLowerColorDepth = asi.S();

		if(!isApplication3()){
			JRadioButtonMenuItem mi01 = new JRadioButtonMenuItem(RES.getString(STRINGS[93]));
			strMnemonic = RES.getString(STRINGS[60]);
			if (strMnemonic != null && strMnemonic.length() > 0)
			{
				mi01.setMnemonic(strMnemonic.charAt(0));
			}
			mi01.setBackground(Color.white);
			mi01.addActionListener(new ToolbarAction15(this));
			// Disabled when lower color depths are not allowed, or when asi.T() is false and
			// asi.al() is below 15.
			if(!bAllowLowerColorDepth || (!bSupportsColor && asi.al() < 15))
			{
				mi01.setEnabled(false);
				if(flag != 0){
					nService = 1;
				}
			}
			else
			{
				nService = 1;
			}
			m_cascadeMenuColor.add(mi01);
		}
		
		if(!isApplication3())
		{
			JRadioButtonMenuItem mi02 = new JRadioButtonMenuItem(RES.getString(STRINGS[78]));
			strMnemonic = RES.getString(STRINGS[44]);
			if (strMnemonic != null && strMnemonic.length() > 0)
			{
				mi02.setMnemonic(strMnemonic.charAt(0));
			}
			mi02.setBackground(Color.white);
			mi02.addActionListener(new ToolbarAction12(this));
			if(!bAllowLowerColorDepth || ( (asi.al() < 12)  && (nService == 0) && !bSupportsColor))
			{
				mi02.setEnabled(false);
				if(flag != 0){
					nService = 1;
				}
			}
			else
			{
				nService = 1;
			}
			m_cascadeMenuColor.add(mi02);
		}
		
		JRadioButtonMenuItem mi0916;
		
		// Application 3 gets a different label and mnemonic here and skips the disable test below.
		// Its menu holds only this item and the next one, which is why addColorDepthMenuItems uses
		// indices 0 and 1 in that case.
		if(!isApplication3()){
			mi0916 = new JRadioButtonMenuItem(RES.getString(STRINGS[108]));
			strMnemonic = RES.getString(STRINGS[46]);
			if (strMnemonic != null && strMnemonic.length() > 0)
			{
				mi0916.setMnemonic(strMnemonic.charAt(0));
			}
		}else{
			mi0916 = new JRadioButtonMenuItem(RES.getString(STRINGS[62]));
			strMnemonic = RES.getString(STRINGS[106]);
			if (strMnemonic != null && strMnemonic.length() > 0)
			{
				mi0916.setMnemonic(strMnemonic.charAt(0));
			}
		}
		
		mi0916.setBackground(Color.white);
		mi0916.addActionListener(new ToolbarAction9(this));
		if(!isApplication3()){
			if (!bAllowLowerColorDepth ||(asi.al() < 9) && (nService == 0) && !bSupportsColor)
			{
				mi0916.setEnabled(false);
			}
		}
		
		m_cascadeMenuColor.add(mi0916);

		JRadioButtonMenuItem mi88;
		
		if(!isApplication3())
		{
			mi88 = new JRadioButtonMenuItem(RES.getString(STRINGS[88]));
			strMnemonic = RES.getString(STRINGS[47]);
			if (strMnemonic != null && strMnemonic.length() > 0)
			{
				mi88.setMnemonic(strMnemonic.charAt(0));
			}
		}else{
			mi88 = new JRadioButtonMenuItem(RES.getString(STRINGS[96]));
			strMnemonic = RES.getString(STRINGS[76]);
			if (strMnemonic != null && strMnemonic.length() > 0)
			{
				mi88.setMnemonic(strMnemonic.charAt(0));
			}
		}
		mi88.setBackground(Color.white);
		mi88.addActionListener(new ToolbarAction3(this));
		// The last color item is disabled only when lower color depths are not allowed, whatever
		// asi.al() returns.
		if(!bAllowLowerColorDepth)
		{
			mi88.setEnabled(false);
		}
		m_cascadeMenuColor.add(mi88);

		// The color depth is not changed for stealth or passive connections
		if (!m_applianceSession.isStealthConnection() && 
				!m_applianceSession.isPassiveConnection()
				) {
			// addColorDepthMenuItems both selects the matching radio item and sends the depth to
			// the appliance, so stealth and passive sessions get neither.
			addColorDepthMenuItems(m_cascadeMenuColor, asi.ak());
		}

		if(!isApplication6())
		{
			m_puMenuView.add(m_cascadeMenuColor);

			// Separator
			m_puMenuView.addSeparator();
		}

		// Created in every case so the field is set, but attached to the View menu only when the
		// application is not 6.
		m_miConnectedUsers = new ToolbarMenuItem(this,RES.getString(STRINGS[84]), 5, 5, RES.getString(STRINGS[70]), null);
		m_miConnectedUsers.addActionListener(new ConnectedUsersAction(this));
		if(!isApplication6())
		{
			m_puMenuView.add(m_miConnectedUsers);
		}

		PanelToolbar.MenuButton menuButtonView = new PanelToolbar.MenuButton
		(
				this,
				panelMenuButtons,
				RES.getString(STRINGS[59]),
				x,
				m_puMenuView
		);
		x += menuButtonView.getBounds().width + 5;

		//---------------------------------------------------------------------
		// Macro menu
		//---------------------------------------------------------------------
		m_puMenuMacros = new JPopupMenuToolbar(this,panelMenuButtons);
		m_puMenuMacros.addPopupMenuListener(new MacroMenuPopupListener(this));
		PanelToolbar.MenuButton menuButtonMacro = new PanelToolbar.MenuButton
		(
				this,
				panelMenuButtons,
				RES.getString(STRINGS[105]),
				x,
				m_puMenuMacros
		);
		x += menuButtonMacro.getBounds().width + 5;

		//---------------------------------------------------------------------
		// Tools menu
		//---------------------------------------------------------------------
		m_puMenuTools = new JPopupMenuToolbar(this,panelMenuButtons);
		m_puMenuTools.addPopupMenuListener(new ToolbarPopupListener(this));
		
		m_miAutomaticVideoAdjust = new ToolbarMenuItem(this,RES.getString(STRINGS[66]), 8, 8, RES.getString(STRINGS[79]), null);
		m_miAutomaticVideoAdjust.addActionListener(new AutoAdjustVideoAction(this));
		m_puMenuTools.add(m_miAutomaticVideoAdjust);

		m_miManualVideoAdjust = new ToolbarMenuItem(this,RES.getString(STRINGS[71]), 9, 9,RES.getString(STRINGS[51]), null);
		m_miManualVideoAdjust.addActionListener(new ManualVideoAdjustAction(this));
		m_puMenuTools.add(m_miManualVideoAdjust);

		// Separator
		m_puMenuTools.addSeparator();

		m_miSessionOptions = new ToolbarMenuItem(this,RES.getString(STRINGS[85]), 10, 10,RES.getString(STRINGS[94]), null);
		m_miSessionOptions.addActionListener(new VideoQueueRefreshAction(this));
		m_puMenuTools.add(m_miSessionOptions);

		m_miPowerControl = new ToolbarMenuItem(this,RES.getString(STRINGS[97]), 11, 11, RES.getString(STRINGS[61]), null);
		// The Power Control item is created for all applications, but it is wired and shown only
		// when the application is none of 1, 3, 5 and 6.
		if(!isApplication3() && !isApplication1()  && !isApplication5() && !isApplication6()){
			m_puMenuTools.addSeparator();
			m_miPowerControl.addActionListener(new PowerControlAction(this));
			m_puMenuTools.add(m_miPowerControl);
		}

		if(!isApplication6())
		{
			// The check item starts with the single-cursor-off image, and its state is taken from
			// asi.ac().
			String strSingleCursor = RES.getString(STRINGS[104]);
			m_cbSingleMouseCursor = new JCheckBoxMenuItem(strSingleCursor, new ImageIcon(m_imageSingleCursorOff));
			m_cbSingleMouseCursor.setSelected(asi.ac());

			String strMnemonicSingleCursor = RES.getString(STRINGS[112]);
			if (strMnemonicSingleCursor != null && strMnemonicSingleCursor.length() > 0)
			{
				m_cbSingleMouseCursor.setMnemonic(strMnemonicSingleCursor.charAt(0));
			}
			
			m_cbSingleMouseCursor.setBackground(Color.white);
			m_cbSingleMouseCursor.addActionListener(new SingleCursorToggleListener(this));
			m_puMenuTools.add(m_cbSingleMouseCursor);
		}

		boolean bShowVM = !isApplication3() && !isApplication6();	// VirtualMedia menu item is added or not
		if (bShowVM)
		{
			// A brand setting read with key STRINGS[115], default STRINGS[54], hides Virtual Media
			// when it equals STRINGS[113], ignoring case.
			bShowVM = !BrandNaming.getString(STRINGS[115],STRINGS[54]).equalsIgnoreCase(STRINGS[113]) ;
		}
		
		Trace.logInfo(STRINGS[82],STRINGS[89]+bShowVM) ;
		
		if(bShowVM)
		{
			m_miVirtualMedia = new ToolbarMenuItem(this,RES.getString(STRINGS[77]), 64, 64, RES.getString(STRINGS[91]), null);
		}

		if(bShowVM)
		{
			m_puMenuTools.addSeparator();
		}

		if(bShowVM)
		{
			m_miVirtualMedia.addActionListener(new ToolbarSActionListener(this));
			m_puMenuTools.add(m_miVirtualMedia);
		}

		// The restore-defaults item needs Virtual Media to be shown and an application other than
		// 5; it is disabled for stealth and passive connections.
		if(bShowVM && !isApplication5())
		{
			// Separator
			m_puMenuTools.addSeparator();

			// Manual Restore user profile
			m_miManualRestoreKVMProfileDefaults = new ToolbarMenuItem(this,RES.getString(STRINGS[90]), -1, -1, RES.getString(STRINGS[72]), null);
			m_miManualRestoreKVMProfileDefaults.addActionListener(new ToolbarConfirmListener(this));
			m_puMenuTools.add(m_miManualRestoreKVMProfileDefaults);
			m_miManualRestoreKVMProfileDefaults.setEnabled(!m_applianceSession.isStealthConnection() && !m_applianceSession.isPassiveConnection());		}

		// add smart card menu

		m_cascadeMenuSmartCard = new JMenu(RES.getString(STRINGS[55]));
		// The smart card submenu is added for every application; populateSmartCardMenu fills it
		// from the session's card list.
		populateSmartCardMenu(m_cascadeMenuSmartCard);
		m_puMenuTools.add(m_cascadeMenuSmartCard);

		// Created for every application so the field is set, but attached and given a listener
		// only for application 1.
		m_cbmiExclusiveMode = new JCheckBoxMenuItem(STRINGS[68]+RES.getString(STRINGS[118]));
		
		if(isApplication1())
		{
			m_puMenuTools.addSeparator();
			
			String strMnemonicSingleCursor = RES.getString(STRINGS[98]);
			if (strMnemonicSingleCursor != null && strMnemonicSingleCursor.length() > 0)
			{
				m_cbmiExclusiveMode.setMnemonic(strMnemonicSingleCursor.charAt(0));
			}
			
			m_cbmiExclusiveMode.setBackground(Color.white);
			m_cbmiExclusiveMode.setSelected(m_applianceSession.getConnectionType() == 2);	// 2 -> Exclusive
			m_cbmiExclusiveMode.addActionListener(new ExclusiveModeListener(this));
			m_puMenuTools.add(m_cbmiExclusiveMode);
		}

		PanelToolbar.MenuButton menuButtonTools = new PanelToolbar.MenuButton(this,panelMenuButtons,RES.getString(STRINGS[50]),x,m_puMenuTools);
		x += menuButtonTools.getBounds().width + 5;

		//---------------------------------------------------------------------
		// Help menu
		//---------------------------------------------------------------------
		m_puMenuHelp = new JPopupMenuToolbar(this,panelMenuButtons);
		m_puMenuHelp.addPopupMenuListener(new ToolbarPopupListener(this));
		
		ToolbarMenuItem miHelpAbout;
		if(!isApplication6()){
			miHelpAbout = new ToolbarMenuItem(this,RES.getString(STRINGS[119]), -1, -1, RES.getString(STRINGS[75]), null);
		}else{
			miHelpAbout = new ToolbarMenuItem(this,RES.getString(STRINGS[116]), -1, -1, RES.getString(STRINGS[49]), null);
		}
		miHelpAbout.addActionListener(new ToolbarAboutListener(this));
		m_puMenuHelp.add(miHelpAbout);

		// The help URL item appears only when a non-empty URL was passed to the constructor.
		if (m_szHelpURL != null && m_szHelpURL.length() > 0)
		{
			ToolbarMenuItem miHelpURL = new ToolbarMenuItem(this,RES.getString(STRINGS[103]), -1,-1, RES.getString(STRINGS[73]), null);
			miHelpURL.addActionListener(new ToolbarHelpListener(this));
			m_puMenuHelp.add(miHelpURL);
		}

		PanelToolbar.MenuButton menuButtonHelp = new PanelToolbar.MenuButton(this,panelMenuButtons,RES.getString(STRINGS[64]),x,m_puMenuHelp);
		// The Help button adds a gap of 10 rather than 5 after itself, and that total is the value
		// returned.
		x += menuButtonHelp.getSize().width + 10;

		return x;
   }

	/**
	 * Adds two mode items, then resolution items from 1680x1050 down to 640x480. auth turns 1 once
	 * any item is enabled, and after that every later item is enabled while asi.M() holds.
	 * Example: asi.M() true, asi.N(), asi.C() and asi.E() false, and asi.t() 1024. Both mode items
	 * and every entry wider than 1024 are disabled. 1024x768 is enabled and sets auth, and every
	 * item after it is enabled.
	 */
	private void addScaleMenuItems(JMenu jmAddTo)
	{
		int flag = 0;
		int auth = 0;
		
		ApplianceSessionInfo asi = m_applianceSession.getPersistentData();
		
		boolean bCanScale = asi.N();
		boolean bSupportsScaling = asi.M();

		JRadioButtonMenuItem mi2 = new JRadioButtonMenuItem(RES.getString(STRINGS[173]));
		String strMnemonic = RES.getString(STRINGS[174]);
		if (strMnemonic != null && strMnemonic.length() > 0)
		{
			mi2.setMnemonic(strMnemonic.charAt(0));
		}
		mi2.setBackground(Color.white);
		mi2.setActionCommand(STRINGS[176]);
		mi2.addActionListener(new ScalingListener(this));
		// The first mode item is disabled when scaling is unsupported, or when asi.N() and asi.C()
		// are both false.
		if(!bSupportsScaling || ( !bCanScale && !(asi.C())))
		{
			mi2.setEnabled(false);
			if(flag != 0){
				auth = 1;
			}
		}
		else
		{
			auth = 1;
		}
		m_cascadeMenuScale.add(mi2);

		
		JRadioButtonMenuItem mi2a = new JRadioButtonMenuItem(RES.getString(STRINGS[178]));
		strMnemonic = RES.getString(STRINGS[175]);
		if (strMnemonic != null && strMnemonic.length() > 0)
		{
			mi2a.setMnemonic(strMnemonic.charAt(0));
		}
		mi2a.setBackground(Color.white);
		mi2a.setActionCommand(STRINGS[177]);
		mi2a.addActionListener(new ToolbarFullScaleListener(this));
		// The second mode item is also enabled when an earlier item already was (auth is 1) or
		// when asi.E() holds.
		if(!bSupportsScaling || ( !bCanScale && (auth == 0) && !(asi.E())))
		{
			mi2a.setEnabled(false);
			if(flag != 0){
				auth = 1;
			}
		}
		else
		{
			auth = 1;
		}

		m_cascadeMenuScale.add(mi2a);
		
		// Each resolution item is enabled when asi.N() holds, when an earlier item was enabled, or
		// when asi.t() is at least its width; asi.M() false disables it outright.
		JRadioButtonMenuItem mi44 = createResolutionMenuItem(1680, 1050);
		if(!bSupportsScaling || ( !bCanScale && (auth == 0) && !(asi.t()>=1680)))
		{
			mi44.setEnabled(false);
			if(flag != 0){
				auth = 1;
			}
		}
		else
		{
			auth = 1;
		}
		// Several resolutions start hidden; updateScaleMenuVisibility later shows or hides each
		// item according to the session's supported resolutions.
		mi44.setVisible(false);
		m_cascadeMenuScale.add(mi44);

		JRadioButtonMenuItem mi43 = createResolutionMenuItem(1600, 1200);
		if(!bSupportsScaling || ( !bCanScale && (auth == 0) && !(asi.t()>=1600)))
		{
			mi43.setEnabled(false);
			if(flag != 0){
				auth = 1;
			}
		}
		else
		{
			auth = 1;
		}
		mi43.setVisible(false);
		m_cascadeMenuScale.add(mi43);

		JRadioButtonMenuItem mi45 = createResolutionMenuItem(1440, 900);
		if(!bSupportsScaling || ( !bCanScale && (auth == 0) && !(asi.t()>=1440)))
		{
			mi45.setEnabled(false);
			if(flag != 0){
				auth = 1;
			}
		}
		else
		{
			auth = 1;
		}
		mi45.setVisible(false);
		m_cascadeMenuScale.add(mi45);

		JRadioButtonMenuItem mi42 = createResolutionMenuItem(1280, 1024);
		if(!bSupportsScaling || ( !bCanScale && (auth == 0) && !(asi.t()>=1280)))
		{
			mi42.setEnabled(false);
			if(flag != 0){
				auth = 1;
			}
		}
		else
		{
			auth = 1;
		}
		mi42.setVisible(true);
		m_cascadeMenuScale.add(mi42);

		JRadioButtonMenuItem mi418 = createResolutionMenuItem(1280, 800);
		if(!bSupportsScaling || ( !bCanScale && (auth == 0) && !(asi.t()>=1280)))
		{
			mi418.setEnabled(false);
			if(flag != 0){
				auth = 1;
			}
		}
		else
		{
			auth = 1;
		}
		mi418.setVisible(false);
		m_cascadeMenuScale.add(mi418);

		JRadioButtonMenuItem mi3 = createResolutionMenuItem(1024, 768);
		if(!bSupportsScaling || ( !bCanScale && (auth == 0) && !(asi.t()>=1024)))
		{
			mi3.setEnabled(false);
			if(flag != 0){
				auth = 1;
			}
		}
		else
		{
			auth = 1;
		}
		m_cascadeMenuScale.add(mi3);

		JRadioButtonMenuItem mi2m = createResolutionMenuItem(1024, 640);
		if(!bSupportsScaling || ( !bCanScale && (auth == 0) && !(asi.t()>=1024)))
		{
			mi2m.setEnabled(false);
			if(flag != 0){
				auth = 1;
			}
		}
		else
		{
			auth = 1;
		}
		m_cascadeMenuScale.add(mi2m);

		JRadioButtonMenuItem mi312 = createResolutionMenuItem(960, 720);
		if(!bSupportsScaling || ( !bCanScale && (auth == 0) && !(asi.t()>=960)))
		{
			mi312.setEnabled(false);
			if(flag != 0){
				auth = 1;
			}
		}
		else
		{
			auth = 1;
		}
		m_cascadeMenuScale.add(mi312);

		JRadioButtonMenuItem mi34 = createResolutionMenuItem(896, 672);
		if(!bSupportsScaling || ( !bCanScale && (auth == 0) && !(asi.t()>=896)))
		{
			mi34.setEnabled(false);
			if(flag != 0){
				auth = 1;
			}
		}
		else
		{
			auth = 1;
		}

		m_cascadeMenuScale.add(mi34);

		JRadioButtonMenuItem mi4 = createResolutionMenuItem(832, 624);
		if(!bSupportsScaling || ( !bCanScale && (auth == 0) && !(asi.t()>=832)))
		{
			mi4.setEnabled(false);
			if(flag != 0){
				auth = 1;
			}
		}
		else
		{
			auth = 1;
		}

		m_cascadeMenuScale.add(mi4);

		JRadioButtonMenuItem mi5 = createResolutionMenuItem(800, 500);
		if(!bSupportsScaling || ( !bCanScale && (auth == 0) && !(asi.t()>=800)))
		{
			mi5.setEnabled(false);
			if(flag != 0){
				auth = 1;
			}
		}
		else
		{
			auth = 1;
		}
		mi5.setVisible(false);
		m_cascadeMenuScale.add(mi5);

		JRadioButtonMenuItem mi5a = createResolutionMenuItem(768, 576);
		if(!bSupportsScaling || ( !bCanScale && (auth == 0) && !(asi.t()>=768)))
		{
			mi5a.setEnabled(false);
			if(flag != 0){
				auth = 1;
			}
		}
		else
		{
			auth = 1;
		}
		
		m_cascadeMenuScale.add(mi5a);

		
		JRadioButtonMenuItem mi5b = createResolutionMenuItem(704, 528);
		if(!bSupportsScaling || ( !bCanScale && (auth == 0) && !(asi.t()>=704)))
		{
			mi5b.setEnabled(false);
		}
		
		m_cascadeMenuScale.add(mi5b);
		
		// 640x480 is disabled only when scaling is unsupported, so while asi.M() holds it is
		// always offered.
		JRadioButtonMenuItem mi6 = createResolutionMenuItem(640, 480);
		if(!bSupportsScaling)
		{
			mi6.setEnabled(false);
		}
		m_cascadeMenuScale.add(mi6);
	}

	/**
	 * Label and mnemonic are looked up with keys built from horz and vert; a null or empty
	 * mnemonic leaves none. The listener carries the two numbers itself.
	 */
	private JRadioButtonMenuItem createResolutionMenuItem(int horz, int vert) {
		
		JRadioButtonMenuItem mi = new JRadioButtonMenuItem(RES.getString(STRINGS[169] + horz + "" + vert));
		
		String strMnemonic = RES.getString(STRINGS[168] + horz + "" + vert + STRINGS[170]);
		if (strMnemonic != null && strMnemonic.length() > 0) {
			mi.setMnemonic(strMnemonic.charAt(0));
		}
		mi.setBackground(Color.white);
		// The action command joins horz and vert; getResolutionWidth and getResolutionHeight read
		// a resolution back from it when selectResolutionMenuItem matches the panel size.
		mi.setActionCommand("" + horz + "" + vert);
		mi.addActionListener(new ResolutionScalingListener(this,horz,vert));

		return mi;
	}

	/**
	 * Rebuilds the smart card submenu from scratch: the shared "no card" item comes first, then
	 * one radio item per entry of getSmartCardList, in the map's iteration order. A fresh
	 * ButtonGroup on each call makes the items mutually exclusive.
	 */
	private void populateSmartCardMenu(JMenu menu) {
		int flag = 0;
		
		if (menu == null)
			return;

		// Clearing first means repeated calls from the drive-change callbacks replace the items
		// instead of appending duplicates.
		menu.removeAll();
		ButtonGroup buttons = new ButtonGroup();
		int mapped = m_applianceSession.getMappedSmartCardID();

		if (m_rbNoSmartCard == null) {
			m_rbNoSmartCard = new JRadioButtonMenuItem(RES
					.getString(STRINGS[2]));
			m_rbNoSmartCard.setMnemonic(RES.getString(STRINGS[3])
					.charAt(0));

			if (mapped == -1)
				m_rbNoSmartCard.setSelected(true);
			m_rbNoSmartCard.setBackground(Color.white);
			m_rbNoSmartCard
					.addActionListener(new UnmapSmartCardListener(this));
		}
		menu.add(m_rbNoSmartCard);
		buttons.add(m_rbNoSmartCard);

		Map smartCardList = m_applianceSession.getSmartCardList();

		// The map is cast unchecked: keys must be Integer and values String, or a
		// ClassCastException is thrown here or on the next line.
		for (Integer scIDInteger : (Set<Integer>) smartCardList.keySet()) {
			String scName = (String) smartCardList.get(scIDInteger);
			JRadioButtonMenuItem mmi = new JRadioButtonMenuItem(scName);
			// The mnemonic is the first character of the card name, so each name must be
			// non-empty.
			mmi.setMnemonic(scName.charAt(0));
			// Selected when its ID equals getMappedSmartCardID(); -1 there means no card is
			// mapped, which selects the "no card" item when it is created.
			if (mapped == scIDInteger.intValue())
				mmi.setSelected(true);
			mmi.setBackground(Color.white);
			mmi.addActionListener(new MapSmartCardListener(this, scIDInteger));
			menu.add(mmi); // add to view
			buttons.add(mmi); // add to buttongroup
			if(flag != 0){
				break;
			}
		}
	}
	
	/**
	 * Restores the profile into the user settings, marks macros and major functions on or off the
	 * toolbar from stored ID lists, saves, and resends the color depth. If a stored macro group
	 * name matches, that group is applied and the method returns; otherwise the default scaling
	 * handling runs and a VideoResizeTask thread starts. It reads m_cbMenuItemFullScreen, so
	 * createMenus must have run first.
	 */
	private void applyPersistentSettings()
	{
		int flag = 0;
		Trace.logInfo(STRINGS[194], STRINGS[187]);
		ApplianceSessionInfo asi = m_applianceSession.getPersistentData();

		Trace.logInfo(STRINGS[192], STRINGS[195]);
		asi.RestoreKVMProfileToUserProfile();

		Trace.logInfo(STRINGS[184], STRINGS[188]);

		//check macros
		KeyboardMacro[] macros = asi.getMacros(true,true);
		String[] ids = null;
		String dataMacros = asi.W();
		// A macro goes on the toolbar only if its ID equals one of the IDs split out of the stored
		// list; an empty stored list leaves every macro off.
		for(int i = 0;i<macros.length;i++){
			boolean action = false;
			KeyboardMacro km = macros[i];
			ids = dataMacros.split("");
			if(dataMacros.length() > 0){
				for(int j = 0;j<ids.length;j++)
				{
					if(ids[j].compareTo(km.getID()) == 0){
						action = true;
					}
					
					if(flag != 0){
						break;
					}
				}
			}
			// Every macro is written back through asi.setMacro, whether or not its toolbar flag
			// changed.
			km.setMacroOnToolbar(action);
			asi.setMacro(km);
			if(flag != 0){
				break;
			}
		}
		
		//Major Functions
		MajorFunction[] mFunctions = asi.f(false);
		ids = null;
		dataMacros = asi.Y();
		for(int i = 0;i<mFunctions.length;i++){
			boolean action = false;
			MajorFunction mf = mFunctions[i];
			ids = dataMacros.split("");
			if(dataMacros.length() > 0){
				for(int j = 0;j<ids.length;j++)
				{
					if(ids[j].compareTo(mf.getID()) == 0){
						action = true;
					}
					
					if(flag != 0){
						break;
					}
				}
			}
			mf.setOnToolbar(action);
			// If updating one major function fails, the error is ignored and the loop goes on to
			// the next.
			try{
				asi.a(mf);
			}catch(ExceptionRequestFailed e){
			}
			if(flag != 0){
				break;
			}
		}
		
		Trace.logInfo(STRINGS[189], STRINGS[190]);

		// Saving here, before the color depth command, stores the toolbar flags even if that
		// command fails.
		m_applianceSession.setPersistentData(asi);

		Trace.logInfo(STRINGS[199], STRINGS[196]);

		try
		{
			// An IOException from the color depth command is logged and the method carries on.
			m_applianceSession.cmdVideoSetColorDepth(asi.al(), asi.H());
		} catch (IOException ioe) {
			Trace.logError(STRINGS[186], ioe.getMessage(), ioe);
		}
		Trace.logInfo(STRINGS[191], STRINGS[197]);
		//apply the matching macro group
		KeyboardMacroGroup[] keyboardMacroGroups = asi.getMacroGroups(true,true);
		// The first group whose name equals asi.u(), ignoring case, wins; a failure applying it is
		// logged, but the method still returns.
		for(int i = 0;i<keyboardMacroGroups.length;i++){
			String keyBoardGroup = asi.u();
			KeyboardMacroGroup keyboardMacroGroup = keyboardMacroGroups[i];
			if(keyBoardGroup.equalsIgnoreCase(keyboardMacroGroup.getName())){
				try {
					asi.a(keyboardMacroGroup);
				} catch (ExceptionRequestFailed e) {
					Trace.logError(STRINGS[193], e.getMessage(), e);
				}
				// Returning here skips the scaling defaults and the VideoResizeTask thread below.
				return;
			}
			if(flag != 0){
				break;
			}
		}
		//no stored data, apply defaults
		
		if (m_cbMenuItemFullScreen.isSelected() || m_applianceSession.isStealthConnection()
				|| m_applianceSession.isPassiveConnection() || m_applianceSession.isConnectionShared())
		{

			// In full-screen, stealth, passive or shared sessions scaling is not applied;
			// asi01.p(true) is stored instead.
			ApplianceSessionInfo asi01 = m_applianceSession.getPersistentData();
			asi01.p(true);
			m_applianceSession.setPersistentData(asi01);
		} else {
			Trace.logInfo(STRINGS[185], STRINGS[198]);
			applyScalingSettings();
		}

		// The resize runs on its own thread, after the persistent data has been saved above.
		new Thread(new VideoResizeTask(this)).start();
	}
	
	/**
	 * Chooses one of three scaling paths: asi.C() first, then asi.E(), otherwise setScaling with
	 * asi.t() and asi.w(). Afterwards it re-selects the matching Scale menu radio item, so
	 * m_cascadeMenuScale must already be built and populated.
	 */
	private void applyScalingSettings()
	{
		ApplianceSessionInfo asi = m_applianceSession.getPersistentData();

		// This branch stores asi.g(true) and asi.h(false) on a second instance from
		// getPersistentData; any exception is logged and the selection step still runs.
		if(asi.C()){
			
			int nDefaultWidth = 640;
			int nDefaultHeight = 480;
			int nDefaultScale = 1;
			
			try
			{
				ApplianceSessionInfo asiNo = m_applianceSession.getPersistentData();
				asiNo.g(true);
				asiNo.h(false);
				asiNo.y();
				asiNo.z();
				asiNo.A();
				m_applianceSession.setPersistentData(asiNo);
			} catch (Exception ex) {
				Trace.logError(STRINGS[6], STRINGS[7], ex);
			}
		}else if(asi.E()){
			// This branch sets the two values the other way round, sets asi.d(1) when asi.A()
			// exceeds 1, saves, and sends cmdFullScale; exceptions are logged.
			boolean bScaleFullScreen = false;
			try
			{
				asi.h(true);
				asi.g(false);

				// When asi.x() equals asi.z(), asi.v() equals asi.y() and asi.A() exceeds 1, the
				// pane is also refreshed after cmdFullScale.
				if((asi.x() == asi.z()) && (asi.v() == asi.y()) && (asi.A() > 1)){
					asi.d(1);
					bScaleFullScreen = true;
				} else if(asi.A() > 1){
					asi.d(1);
				}

				m_applianceSession.setPersistentData(asi);
				Trace.logInfo("", STRINGS[5]);
				m_applianceSession.cmdFullScale();
				if(bScaleFullScreen){
					m_applianceSession.cmdRefreshPane();
				}
			} catch (Exception ex) {
				Trace.logError(STRINGS[8], STRINGS[4], ex);
			}
		}else{
			new GuiUtils().setScaling(m_applianceSession, false, asi.t(), asi.w());
		}

		// Runs on every path, so the Scale menu shows the result.
		selectResolutionMenuItem(m_cascadeMenuScale);
	}
	
   /**
    * Starts a Virtual Media launch on a worker thread, with the session's launch properties
    * flattened into a string array. On Linux or Solaris in full screen, a ReflectiveCallTask
    * thread starts first, whether or not a launch follows.
    */
   private void launchVirtualMedia() {
		int flag = 0;
      if((OS.isSolaris()|| OS.isLinux() ) && m_bFullScreen){
         new Thread(new ReflectiveCallTask(this)).start();
      }
      // A launch goes ahead only if no Virtual Media session for this device ID is running and
      // m_bVirtualMediaLaunching is not already set; the flag is set before the work, so a second
      // call is turned away.
      if (!SessionManager.isThisVMDeviceIDSessionRunning(m_applianceSession.getDeviceID(), true) && !m_bVirtualMediaLaunching) {
			// Set flag to indicate Virtual Media is getting launched
			m_bVirtualMediaLaunching = true;

			Properties aclProp = m_applianceSession.getLaunchProperties();
			if (aclProp != null) {
				// Room for one entry per property plus the three fixed entries appended after the
				// loop; with 4 properties the array has 7 slots and i ends at 7.
				String[] vmprop = new String[aclProp.size() + 3];

				int i = 0;
				String message;
				
				// Each key is compared, ignoring case, with several STRINGS entries. A matching
				// key gets session data appended (the device ID, the appliance name, or a
				// connection message built below); any other key gets its own property value
				// appended.
				Enumeration e = aclProp.keys();
				while (e.hasMoreElements()) {
					String propName = (String) e.nextElement();
					if (propName.equalsIgnoreCase(STRINGS[13])) {
						propName = propName + STRINGS[17];
					} else if (propName.equalsIgnoreCase(STRINGS[19])) {
						propName = propName + "" + m_applianceSession.getDeviceID();
					} else if (propName.equalsIgnoreCase(STRINGS[22])|| propName.equalsIgnoreCase(STRINGS[16])) {
						propName = propName + "" + m_applianceSession.getApplianceName();
					} else if (propName.equalsIgnoreCase(STRINGS[12])) {
						// The connection message carries the appliance IP, then the RIP ID if it
						// is non-empty or else the port, followed by the device ID, the appliance
						// name, the isApcp flag and the login timeout.
						message = STRINGS[20] + m_applianceSession.getApplianceIP();
						if (m_applianceSession.getRipID().length() > 0) {
							message += STRINGS[28] + m_applianceSession.getRipID();
						} else {
							message += STRINGS[31] + m_applianceSession.getAppliancePort();
						}
						message += STRINGS[21] + m_applianceSession.getDeviceID()
								+ STRINGS[15]
								+ m_applianceSession.getApplianceName()
								+ STRINGS[18]
								+ m_applianceSession.isApcp()
								+ STRINGS[25]
								+ m_applianceSession.getLoginTimeOut();
						propName = propName + "" + message;
					} else {
						propName = propName + "" + (String) aclProp.get(propName);
					}
					Trace.logInfo(STRINGS[29], STRINGS[23] + propName);
					vmprop[i++] = propName;
					if(flag != 0){
						break;
					}
				}
				// The last three entries carry the client and appliance random numbers and one of
				// two STRINGS values chosen by getEncryptVirtualMedia().
				vmprop[i++] = STRINGS[30] + m_applianceSession.getClientRandomNumber();
				vmprop[i++] = STRINGS[27] + m_applianceSession.getApplianceRandomNumber();
				vmprop[i++] = STRINGS[14] + (m_applianceSession.getEncryptVirtualMedia() ? STRINGS[24] : STRINGS[26]);

				new Thread(new VirtualMediaLaunchTask(this, vmprop)).start();
			}
		}
   }

	/**
	 * Counts the toolbar buttons that createToolbarButtons will lay out and must stay in step with
	 * it. Example: 5 major functions, 2 macros on the toolbar, full screen, application 1 and
	 * smart card support give 5 + 2 + 2 + 1 + 2 = 12.
	 */
	@Override
	protected int getNumberToolbarButtons()
	{		
		int flag = 0;
		int nCount = 0;
		
		ApplianceSessionInfo asi = m_applianceSession.getPersistentDataReference();

		KeyboardMacro[] macros = asi.getMacros(true,true);
		int iMacroCount = 0;
		for(int i = 0;i<macros.length;i++){
			KeyboardMacro km = macros[i];
			if(km.isMacroOnToolbar()){
				iMacroCount++;	
			}
			if(flag != 0){
				break;
			}
		}
		
		MajorFunction[] mfunctions = asi.f(true);
		
		if(!isApplication6())
		{
			// Application 6 gets no function, macro or full-screen buttons counted.
			nCount = mfunctions.length + iMacroCount + (m_bFullScreen ? 2 : 0) ;
		}
		
		// Adds one for the status group, plus two more with smart card support, for every
		// application except 3 and 4.
		if(!isApplication3() && !isApplication4()){
			nCount++;
			
			//Smart Card Indicator Button and Separator
			if (m_applianceSession.isSmartCardSupported())
			{
				nCount += 2;
			}
		}
		
		// The two paste buttons.
		if(showToolBtnPaste)		
			nCount += 2;
		
		return nCount;
	}

	/**
	 * Adds the session title as a label in full-screen mode only, and returns x past it and a
	 * separator; otherwise x comes back unchanged. Example: nBtnX 200 and a title 120 wide put the
	 * label at 205 and the separator at 330.
	 */
	@Override
	protected int createTitle(PanelToolbar.PanelMenuButtons panelMenuButtons, int nBtnX,Graphics g)
	{
		int x = 0;
		x = nBtnX;

		if (m_bFullScreen)
		{
			String szTitle = m_applianceSession.getTitle();

			//hotkeys if in single cursor mode
			if (m_applianceSession.getApplianceWindow().isSingleCursorActive())
			{
				// Default hotkey, used when asi.i() throws; the failure is logged and the default
				// is shown.
				KeyStroke ks = new KeyStroke(2,67, RES.getString(STRINGS[9]));
				
				ApplianceSessionInfo asi = m_applianceSession.getPersistentDataReference();
				
				try{
					ks = asi.i();
         } catch (ExceptionRequestFailed erf) {
			Trace.logError(STRINGS[11], erf.getMessage(), erf);
         }

				Object[] objs = new Object[] { ks.toString() };
				// The hotkey text is formatted into the resource pattern and appended to the
				// title.
				String szSingleCursor = MessageFormat.format(RES.getString(STRINGS[10]),objs);
				szTitle += szSingleCursor;
			}

			// The text is measured with the Graphics passed in, so the label width follows that
			// Graphics' font.
			Rectangle2D r2d = g.getFontMetrics().getStringBounds(szTitle,g);
			JLabel labelTitle = new JLabel(szTitle);
			labelTitle.setBounds(x + 5,5, (int)r2d.getWidth(), (int)r2d.getHeight());
			labelTitle.setVisible(true);
			panelMenuButtons.add(labelTitle);
			x += 5 + (int)r2d.getWidth() + 5;

			PanelSeparator separator = new PanelSeparator(this,x,20);
			panelMenuButtons.add(separator);

			x += separator.getBounds().width + 10;
		}
		return x;
	}

   /**
    * Lays out, starting at nBtnX, a 24-pixel slot per major function, a separator, 22 pixels per
    * toolbar macro, the status indicators, then the full-screen and paste buttons when enabled.
    * Function i fills m_aToolbarButtons[i], macros follow from mfs.length, and the FullScreen and
    * CloseUp buttons take the last two slots. Example: nBtnX 0, 3 functions, 1 macro, application
    * 1, no full screen or paste: x runs 72, 82, 104, 107, 167, and 171 is returned.
    */
   @Override
   protected int createToolbarButtons(JPanel panelToolbarButtons, int nBtnX, int nBtnY,Graphics g)
   {
   	int x = 0;
   	int flag = 0;
   	
   	x = nBtnX;
   	
   	Vector vtMacrosOnToolbar = new Vector();
   	
   	ApplianceSessionInfo asi = m_applianceSession.getPersistentDataReference();
   	
   	KeyboardMacro[] macros = null;
   	
   	MajorFunction[] mfs = new MajorFunction[0];
   	
   	// Reset to an empty array before rebuilding, so application 6 ends up with no function or
   	// macro buttons in it.
   	m_aToolbarButtons = new ToolbarButton[0];
   	
   	int nButtonOnToolbar = 0;
   	
   	
   	if (!isApplication6())
   	{
   		macros = asi.getMacros(true,true);
      	for(int i = 0;i<macros.length;i++){
      		KeyboardMacro km = macros[i];
      		if(km.isMacroOnToolbar()){
      			nButtonOnToolbar++;	
      		}
      		if(flag != 0){
      			break;
      		}
      	}
      	
   		mfs = asi.f(true);
   	
	   	if(m_bFullScreen)
	   	{	//FullScreen/CloseUp button
	   		m_aToolbarButtons = new ToolbarButton[mfs.length + nButtonOnToolbar + 2];
	   	}
	   	else
	   	{
	   		m_aToolbarButtons = new ToolbarButton[mfs.length + nButtonOnToolbar];
	   	}
	
	   	// Cleared before the scan, so it is true only if this build creates the single-cursor
	   	// toggle.
	   	m_bSingleCursorButtonActive = false;
	
	   	for(int i = 0;i<mfs.length;i++){
	   		boolean bIsAdded = false;
	   		MajorFunction mf = mfs[i];
	   		// Function codes not listed here, codes 5, 7 and 11 for application 5, and code 64
	   		// with Virtual Media hidden create no button; slot i stays null while x still
	   		// advances.
	   		switch(mf.getFunctionCode())
	   		{
					case 0:
					{
						m_aToolbarButtons[i] = new ToolbarButton(this,Icons.getIcon(mf.getIconIndex()), Icons.getRolloverIcon(mf.getIconIndex()), x,nBtnY,RES.getString(STRINGS[143]));
						m_aToolbarButtons[i].addActionListener(new ToolbarFunctionAction(this));
						m_aToolbarButtons[i].setEnabled(!m_applianceSession.isPassiveConnection() &&
								!m_applianceSession.isStealthConnection());
						// Disabled buttons get an empty tooltip; the same pattern repeats for the
						// other conditional buttons.
						if (!m_aToolbarButtons[i].isEnabled()) {
							m_aToolbarButtons[i].setToolTipText("");
						}
						break;
					}
					case 4:
					{
						m_aToolbarButtons[i] = new ToolbarButton(this,Icons.getIcon(mf.getIconIndex()), Icons.getRolloverIcon(mf.getIconIndex()), x,nBtnY,RES.getString(STRINGS[133]));
						m_aToolbarButtons[i].addActionListener(new CaptureClipboardAction2(this));
						m_aToolbarButtons[i].setEnabled(!OS.isMacIntosh() 
								&& !OS.isLinux() && !OS.isSolaris());
						if (!m_aToolbarButtons[i].isEnabled()) {
							m_aToolbarButtons[i].setToolTipText("");
						}
						break;
					}
					case 3:
					{
	   					m_aToolbarButtons[i] = new ToolbarButton(this,Icons.getIcon(mf.getIconIndex()), Icons.getRolloverIcon(mf.getIconIndex()), x,nBtnY,RES.getString(STRINGS[134]));
	   					m_aToolbarButtons[i].addActionListener(new CaptureFileAction2(this));
						break;
					}
					case 5:
					{
						if(!isApplication5()){
							m_aToolbarButtons[i] = new ToolbarButton(this,Icons.getIcon(mf.getIconIndex()), Icons.getRolloverIcon(mf.getIconIndex()), x,nBtnY,RES.getString(STRINGS[138]));
							m_aToolbarButtons[i].addActionListener(new ConnectedUsersAction2(this));
						}
						break;
					}
					case 6:
					{
						m_aToolbarButtons[i] = new ToolbarButton(this,Icons.getIcon(mf.getIconIndex()), Icons.getRolloverIcon(mf.getIconIndex()), x,nBtnY,RES.getString(STRINGS[137]));
						m_aToolbarButtons[i].addActionListener(new MacrosAction(this));
						break;
					}
					case 7:
					{
						if(!isApplication5()){
							m_aToolbarButtons[i] = new ToolbarButton(this,Icons.getIcon(mf.getIconIndex()), Icons.getRolloverIcon(mf.getIconIndex()), x,nBtnY,RES.getString(STRINGS[131]));
							m_aToolbarButtons[i].addActionListener(new MacroGroupsAction(this));
						}
						break;
					}
					case 8:
					{
						m_nAutoVideoAdjustToolbarButtonIndex = i;
						
						m_aToolbarButtons[i] = new ToolbarButton(this,Icons.getIcon(mf.getIconIndex()), Icons.getRolloverIcon(mf.getIconIndex()), x,nBtnY,RES.getString(STRINGS[150]));
						m_aToolbarButtons[i].addActionListener(new AutoAdjustAction(this));
						m_aToolbarButtons[i].setEnabled(!m_applianceSession.isPassiveConnection() &&
								!m_applianceSession.isStealthConnection() && m_applianceSession.areScalingControlsEnabled());
						if (!m_aToolbarButtons[i].isEnabled()) {
							m_aToolbarButtons[i].setToolTipText("");
							
						}
						break;
					}
					case 9:
					{
						m_nManualVideoAdjustToolbarButtonIndex = i;
						
						m_aToolbarButtons[i] = new ToolbarButton(this,Icons.getIcon(mf.getIconIndex()), Icons.getRolloverIcon(mf.getIconIndex()), x,nBtnY,RES.getString(STRINGS[147]));
						m_aToolbarButtons[i].addActionListener(new ManualVideoAdjustAction2(this));
						m_aToolbarButtons[i].setEnabled(!m_applianceSession.isPassiveConnection() &&
								!m_applianceSession.isStealthConnection() && m_applianceSession.areScalingControlsEnabled());
						if (!m_aToolbarButtons[i].isEnabled()) {
							m_aToolbarButtons[i].setToolTipText("");
							
						}
						break;
					}
						case 1:
						{
							m_aToolbarButtons[i] = new ToolbarButton(this,Icons.getIcon(mf.getIconIndex()), Icons.getRolloverIcon(mf.getIconIndex()), x,nBtnY,RES.getString(STRINGS[141]));
							m_aToolbarButtons[i].addActionListener(new RefreshPaneAction(this));
							break;
						}
					case 10:
					{
						m_aToolbarButtons[i] = new ToolbarButton(this,Icons.getIcon(mf.getIconIndex()), Icons.getRolloverIcon(mf.getIconIndex()), x,nBtnY,RES.getString(STRINGS[127]));
						m_aToolbarButtons[i].addActionListener(new VideoQueueRefreshAction2(this));
						m_aToolbarButtons[i].setEnabled(!m_applianceSession.isStealthConnection());
							if (!m_aToolbarButtons[i].isEnabled()) {
								m_aToolbarButtons[i].setToolTipText("");
								
							}
						break;
					}
					case 2:
					{
						// The toggle is added to the panel here and marked bIsAdded, so the common
						// add below skips it; its array slot stays null.
						m_bSingleCursorButtonActive = true;
						m_nSingleCursorModeToolbarButtonIndex = i;
						m_buttonSingleCursor = new ToolbarToggleButton(
							this,
							new ImageIcon(m_imageSingleCursorOff),
							new ImageIcon(m_imageSingleCursorOffRoll),
							new ImageIcon(m_imageSingleCursorOn),
							new ImageIcon(m_imageSingleCursorOnRoll),
							x,
							RES.getString(STRINGS[139])
						);
		
						m_buttonSingleCursor.addActionListener(new SingleCursorAction(this));
						m_buttonSingleCursor.setVisible(true);
						
						asi = m_applianceSession.getPersistentDataReference();
		
						// Enabled only on Windows, outside passive and stealth sessions, when
						// asi.ab() holds and the manual video adjust dialog is not open;
						// notifyManualVideoAdjustDialogClosed re-applies the same rule.
						m_buttonSingleCursor.setEnabled(!m_applianceSession.isPassiveConnection() && !m_applianceSession.isStealthConnection() &&
								OS.isWindows() && asi.ab() && !m_applianceSession.isManualVideoAdjustDlgDisplayed());
						
						if(!asi.ab()){
							m_buttonSingleCursor.setToolTipText(RES.getString(STRINGS[124]));
							if(flag != 0){
								m_buttonSingleCursor.setToolTipText(RES.getString(STRINGS[145]));
							}
						}else{
							m_buttonSingleCursor.setToolTipText(RES.getString(STRINGS[145]));
						}
						
						panelToolbarButtons.add(m_buttonSingleCursor);
						m_buttonSingleCursor.setSelected(asi.ac());
						bIsAdded = true;
						break;
					}
	   				case 64:
	   					{
							boolean bShowVM = !isApplication3();	// VirtualMedia menu item is added or not
							if(bShowVM)
							{
								bShowVM = !BrandNaming.getString(STRINGS[142],STRINGS[135]).equalsIgnoreCase(STRINGS[128]) ;
							}
							if (bShowVM)
							{
								// The index is recorded only when the button is shown, so
								// updateVirtualMediaEnabled acts only on a slot recorded here.
								m_nVirtualMediaToolbarButtonIndex = i;
								m_aToolbarButtons[i] = new ToolbarButton(this,Icons.getIcon(mf.getIconIndex()), Icons.getRolloverIcon(mf.getIconIndex()), x,nBtnY,RES.getString(STRINGS[149]));
								m_aToolbarButtons[i].setEnabled(m_applianceSession.isVirtualMediaAvailableForTD() 
															&& m_applianceSession.doesUserHaveRightsToLaunchVirtualMedia() 
	   							                           && hasValidConnectionType() && !m_applianceSession.isPPPConnection()
	   							                           );
	   							m_aToolbarButtons[i].addActionListener(new VirtualMediaAction(this));
							}
	   					break;
	   		}
	   				case 11:
	   					if(!isApplication5()){
							
						m_aToolbarButtons[i] = new ToolbarButton(this,Icons.getIcon(mf.getIconIndex()), Icons.getRolloverIcon(mf.getIconIndex()), x,nBtnY,RES.getString(STRINGS[151]));
						m_aToolbarButtons[i].addActionListener(new PowerControlAction2(this));
						m_aToolbarButtons[i].setEnabled(
							!m_applianceSession.isPassiveConnection() 
							&& !m_applianceSession.isStealthConnection() 
							&& m_applianceSession.canUserControlPower()
						);
							if (!m_aToolbarButtons[i].isEnabled()) {
								m_aToolbarButtons[i].setToolTipText("");
							}
					   }
	   					break;
	   				default:
	   					break;
					}
			
	   		// For code 2, focusability is cleared on the separate toggle rather than on the array
	   		// slot, which is null for it.
	   		if(mf.getFunctionCode() == 2)
	   		{
	   			m_buttonSingleCursor.setFocusable(false);
	   			
	   			if(flag != 0){
	   				m_aToolbarButtons[i].setFocusable(false);
	   			}
	   		}else if(m_aToolbarButtons[i] != null){
	   			m_aToolbarButtons[i].setFocusable(false);
	   		}
	   		
	   		if(!bIsAdded && m_aToolbarButtons[i] != null){
	   			panelToolbarButtons.add(m_aToolbarButtons[i]);
	   		}
	   		// x advances by 24 for every major function, including those that produced no button.
	   		x += 24;
	   		if(flag != 0){
	   			break;
	   		}
	   	}
	
	   	// Separator
	   	PanelSeparator sep = new PanelSeparator(this,x,20);
	   	// One separator between the function buttons and the macro buttons, taking 10 pixels.
	   	panelToolbarButtons.add(sep);
	
	   	x += 10;
	
	   	// Reused as a running count, so macro k lands at mfs.length + k, the same positions the
	   	// array size was computed from.
	   	nButtonOnToolbar = 0;
	   	for(int i = 0;i<macros.length;i++){
	   		KeyboardMacro km = macros[i];
	   		if(km.isMacroOnToolbar()){
	   			KeyboardMacro mcToolbar = km;
	   			Icon iconMacroNormal = Icons.getIcon(mcToolbar.getIconIndex());
	   			Icon iconMacroRollover = Icons.getRolloverIcon(mcToolbar.getIconIndex());
	   			
	   			// Each macro button sends its own KeyboardMacro through SendMacroAction, is
	   			// disabled in passive and stealth sessions, and cannot take focus.
	   			m_aToolbarButtons[mfs.length + nButtonOnToolbar] = new ToolbarButton(
						this,
						iconMacroNormal,
						iconMacroRollover,
						x,
						nBtnY,
						mcToolbar.getName()
	   			);	
	   			m_aToolbarButtons[mfs.length + nButtonOnToolbar].addActionListener(new SendMacroAction(this,mcToolbar));
	   			m_aToolbarButtons[mfs.length + nButtonOnToolbar].setEnabled(!m_applianceSession.isPassiveConnection() 
	   					&& !m_applianceSession.isStealthConnection());
	   			m_aToolbarButtons[mfs.length + nButtonOnToolbar].setFocusable(false);
	   			panelToolbarButtons.add(m_aToolbarButtons[mfs.length + nButtonOnToolbar]);
	   			x += 22;
	   			nButtonOnToolbar++;
	   		}
	   		if(flag != 0){
	   			break;
	   		}
	   	}
	
	   	// Status group for applications other than 3 and 4: connection status, the locked/reserve
	   	// indicator and the smart card indicator, each 20 pixels wide, after a 3-pixel separator
	   	// gap.
	   	if(!isApplication3() && !isApplication4())
	   	{
	   		//separator
	   		sep = new PanelSeparator(this,x,20);
	   		panelToolbarButtons.add(sep);
	   		x +=3;
	
	   		//Connection status icon
	   		m_buttonConnectionStatus = new ToolbarButton(this,new ImageIcon(Icons.class.getResource(STRINGS[144])),null,x,nBtnY,"");
	   		panelToolbarButtons.add(m_buttonConnectionStatus);
	   		// Called right after the button exists, so setConnectionStatus takes its direct path
	   		// rather than starting a wait thread.
	   		setConnectionStatus(m_applianceSession.getConnectionType());
	   		x += 20;
	
	   		//Locked and Reserve indicator button
	   		m_buttonLockedAndReserveStatus = new ToolbarButton(this,new ImageIcon(Icons.class.getResource(STRINGS[125])),null,x,nBtnY-2,"");
	   		// Drawn 2 pixels higher than the other buttons; refreshLockedAndReserveStatus sets its
	   		// icon and visibility.
	   		panelToolbarButtons.add(m_buttonLockedAndReserveStatus);
	   		refreshLockedAndReserveStatus();
	   		x += 20;
	
	   		// Smart Card indicator button
					if (m_applianceSession.isSmartCardSupported()) {
						// The initial icon depends on smart card support, but
						// refreshSmartCardStatus then sets the final icon and tooltip in both
						// cases.
						m_buttonSmartCardMapped = new ToolbarButton(
								this,
								new ImageIcon(Icons.class.getResource(STRINGS[132])),
								null, x, nBtnY, RES
										.getString(STRINGS[146]));
						panelToolbarButtons.add(m_buttonSmartCardMapped);
						refreshSmartCardStatus();
					} else {
						m_buttonSmartCardMapped = new ToolbarButton(
								this,
								new ImageIcon(Icons.class.getResource(STRINGS[126])),
								null, x, nBtnY, RES
										.getString(STRINGS[136]));
						panelToolbarButtons.add(m_buttonSmartCardMapped);
						refreshSmartCardStatus();
					}
					x += 20;
	   	}
   	}

   	// FullScreen/CloseUp buttons
   	if(m_bFullScreen)
   	{
   		// Separator
   		PanelSeparator sep = new PanelSeparator(this,x,20);
   		// The full-screen buttons go into the two slots after the macros, which exist only because
   		// the array got 2 extra slots when m_bFullScreen is set.
   		panelToolbarButtons.add(sep);

   		x += 10;

   		//FullScreen button
   		m_aToolbarButtons[mfs.length + nButtonOnToolbar] = new ToolbarButton(
				this,
				new ImageIcon(m_imageFullScreen),
				null,
				x,
				nBtnY,
				RES.getString(STRINGS[129])
   		);
   		// FullScreen button; the CloseUp button beside it uses ToolbarTerminateSessionListener.
   		m_aToolbarButtons[mfs.length + nButtonOnToolbar].addActionListener(new FullScreenAction(this));
   		panelToolbarButtons.add(m_aToolbarButtons[mfs.length + nButtonOnToolbar]);

   		x += 24;

   		//CloseUp button
   		m_aToolbarButtons[mfs.length + nButtonOnToolbar + 1] = new ToolbarButton(
				this,
				new ImageIcon(m_imageCloseUp),
				null,
				x,
				nBtnY,
				RES.getString(STRINGS[148])
   		);
   		m_aToolbarButtons[mfs.length + nButtonOnToolbar + 1].addActionListener(new ToolbarTerminateSessionListener(this));
   		panelToolbarButtons.add(m_aToolbarButtons[mfs.length + nButtonOnToolbar + 1]);

   		x += 24;
   	}
   	//Paste text buttons
   	if(showToolBtnPaste)
   	{
	   	// Separator
			PanelSeparator sep = new PanelSeparator(this,x,20);
			// The paste buttons are not stored in m_aToolbarButtons; they are only added to the
			// panel.
			panelToolbarButtons.add(sep);	
	
			x += 10;
	
			Icon iconPasteText = Icons.getIcon(78);
			Icon iconRollPasteText = Icons.getRolloverIcon(78);
			ToolbarButton btnPasteText = new ToolbarButton(
					this,
					iconPasteText,
					iconRollPasteText,
					x,
					nBtnY,
					RES.getString(STRINGS[130])
			);
			
			// The Paste Text button is registered with pasteTextAction, so createMenus must have
			// created that action first.
			pasteTextAction.addCompforTracking(btnPasteText);
			
			btnPasteText.addActionListener(new ToolbarHideListener(this));
			
			panelToolbarButtons.add(btnPasteText);
			
			x += 20;
	
			Icon iconRefreshPastCB = Icons.getIcon(79);
			Icon iconRollRefreshPastCB = Icons.getRolloverIcon(79);
			ToolbarButton btnRefreshPastCB = new ToolbarButton(
					this,
					iconRefreshPastCB,
					iconRollRefreshPastCB,
					x,
					nBtnY,
					RES.getString(STRINGS[140])
			);
			btnRefreshPastCB.addActionListener(new ToolbarHideThenRefreshListener(this));
			btnRefreshPastCB.setEnabled(true);
			
			panelToolbarButtons.add(btnRefreshPastCB);
			
			x += 20;
   	}
   	
   	// A final 4-pixel margin is included in the returned width.
   	x += 4;

   	return x;
   }
   
   /**
    * Clears the visible radio items, then selects the one that matches the current mode or bitmap
    * size. Every component of jmMenu is cast to JRadioButtonMenuItem, so the menu must hold
    * nothing else, such as separators.
    */
   private void selectResolutionMenuItem(JMenu jmMenu)
   {
   	int flag = 0;
   	int nMenuItems = jmMenu.getMenuComponentCount();

   	// Hidden items are skipped when clearing.
   	for (int i = 0; i < nMenuItems; i++)
   	{
   		JRadioButtonMenuItem mi = (JRadioButtonMenuItem)jmMenu.getMenuComponent(i);
   		if (mi.isVisible())
   		{
   			mi.setSelected(false);
   		}
   		if(flag != 0){
   			break;
   		}
   	}

   	int nCurrentHorzRes = m_appliancePanel.getBitmapWidth();
   	int nCurrentVertRes = m_appliancePanel.getBitmapHeight();

   	JRadioButtonMenuItem miSelect = null;

   	ApplianceSessionInfo asi = m_applianceSession.getPersistentDataReference(); 
   	// asi.D() selects the first mode item and asi.F() the second; otherwise the resolution items
   	// are searched.
   	if (asi.D()) {
   		jmMenu.getItem(0).setSelected(true);
   	} else if (asi.F()) {
   		jmMenu.getItem(1).setSelected(true);
   	} else {
   		// Item 2 is the fallback when no later item matches. The search starts at index 3 and
   		// stops at the first item whose parsed width and height both equal the bitmap size; for a
   		// 1024x768 bitmap, that is the first item whose command parses to 1024 and 768.
   		miSelect = (JRadioButtonMenuItem)jmMenu.getMenuComponent(2);
		   for (int i = 3; i < nMenuItems; ++i) {
			   JRadioButtonMenuItem miCurrent = (JRadioButtonMenuItem)jmMenu.getMenuComponent(i);
			   int test_horz = getResolutionWidth(miCurrent);
			   int test_vert = getResolutionHeight(miCurrent);
			   if (nCurrentHorzRes == test_horz && nCurrentVertRes == test_vert)
			    {
			   	miSelect = miCurrent;
			   	break;
			    }
   		if(flag != 0){
   			break;
   		}
		   }
   			miSelect.setSelected(true);
	   }

   }

	// Retrieves the horizontal resolution from a menu item's action command
   private int getResolutionWidth(JRadioButtonMenuItem e)
   {
   	// Returns the number before the first 'x' in the action command, or 0 when there is no 'x' or
   	// that part is not an integer; "800x600" gives 800 and "abcx600" gives 0.
   	String str = e.getActionCommand();
   	int nDelimIndex = str.indexOf('x');

   	if (nDelimIndex >= 0)
   	{
   		String szHorzVideoRes = str.substring(0,nDelimIndex);
   		int nHorzResolution = 0;
   		try
   		{
   			nHorzResolution = Integer.parseInt(szHorzVideoRes);
   		} catch (Exception ex){
   			return 0;
   		}
		return nHorzResolution;
   	} else {
   		return 0;
   	}
   }

	// Retrieves the vertical resolution from a menu item's action command
   private int getResolutionHeight(JRadioButtonMenuItem e)
   {
   	String str = e.getActionCommand();
   	int nDelimIndex = str.indexOf('x');

   	if (nDelimIndex >= 0)
   	{
   		// Returns the number after the first 'x'; "800x600" gives 600, "800xabc" gives 0, and a
   		// command with no 'x' gives 0.
   		String szVertVideoRes = str.substring(nDelimIndex + 1);
   		int nVertResolution = 0;
   		try
   		{
   			nVertResolution = Integer.parseInt(szVertVideoRes);
   		} catch (Exception ex) {
   			return 0;
   		}
		return nVertResolution;
   	} else {
   		return 0;
   	}
   }

   /**
    * Records nColorDepth in the persistent data, selects the matching Color menu radio item, sends
    * the depth to the appliance and saves. The radio positions are those built in createMenus: 15,
    * 12, 9 and 3 at indices 0 to 3, or, for application 3, only 9 and 3 at indices 0 and 1.
    */
   private void addColorDepthMenuItems(JMenu jMenu, int nColorDepth)
   {
		Trace.logInfo(STRINGS[208], STRINGS[209]+nColorDepth);
   		ApplianceSessionInfo asi = m_applianceSession.getPersistentData(); 

		// When asi.H() holds, the depth is forced to 15, whatever was passed in.
		if (asi.H()) {
			nColorDepth = 15;
		}

   		// Narrowed to byte; the depths handled here all fit.
   		asi.a((byte)nColorDepth);
   		
   		if (!isApplication3()){
   			// A depth other than 15, 12, 9 or 3 matches no case and leaves the current selection
   			// untouched.
   			switch (nColorDepth) {
   			case 15:
   				jMenu.getItem(0).setSelected(true);
   				jMenu.getItem(1).setSelected(false);
   				jMenu.getItem(2).setSelected(false);
   				jMenu.getItem(3).setSelected(false);
   				break;
   			case 12:
   				jMenu.getItem(0).setSelected(false);
   				jMenu.getItem(1).setSelected(true);
   				jMenu.getItem(2).setSelected(false);
   				jMenu.getItem(3).setSelected(false);
   				break;
			case 9:
				jMenu.getItem(0).setSelected(false);
   				jMenu.getItem(1).setSelected(false);
   				jMenu.getItem(2).setSelected(true);
   				jMenu.getItem(3).setSelected(false);
				break;
			case 3:
				jMenu.getItem(0).setSelected(false);
				jMenu.getItem(1).setSelected(false);
   				jMenu.getItem(2).setSelected(false);
   				jMenu.getItem(3).setSelected(true);
				break;
   			}
   		}else{
   			// For application 3, depths 15 and 12 have no item of their own, so both radio items
   			// are cleared.
   			switch (nColorDepth) {
   			case 15:
   			case 12:
   				jMenu.getItem(0).setSelected(false);
   				jMenu.getItem(1).setSelected(false);
   				break;
   			case 9:
   				jMenu.getItem(0).setSelected(true);
   				jMenu.getItem(1).setSelected(false);
   				break;
   			case 3:
   				jMenu.getItem(0).setSelected(false);
   				jMenu.getItem(1).setSelected(true);
   				break;
   			}
   		}

         try
         {
            // An IOException is logged, and the persistent data is still saved below.
            m_applianceSession.cmdVideoSetColorDepth(nColorDepth,  asi.H());
         } catch (IOException ioe) {
				Trace.logError(STRINGS[210], ioe.getMessage(), ioe);
         }
   		m_applianceSession.setPersistentData(asi);
   }

	/**
	 * If the status button is not built yet, a ToolbarButtonWaitTask thread is started with the
	 * status instead of updating now.
	 */
	public void setConnectionStatus(int nStatus)
	{
		if (m_buttonConnectionStatus != null)
		{
			updateConnectionStatusIcon(nStatus);
		}
		else
		{
			Thread th = new Thread(new ToolbarButtonWaitTask(this,nStatus));
			th.start();
		}
	}

   /**
    * Re-applies the Virtual Media rule used when the button and menu item were built: available
    * for the device, the user has launch rights, the connection type is 1, 2 or 3, and the
    * connection is not PPP.
    */
   private void updateVirtualMediaEnabled()
   {
   	if (m_nVirtualMediaToolbarButtonIndex >= 0)
      {
			m_aToolbarButtons[m_nVirtualMediaToolbarButtonIndex].setEnabled(m_applianceSession.isVirtualMediaAvailableForTD() 
																			&& m_applianceSession.doesUserHaveRightsToLaunchVirtualMedia() 
		                           							&& hasValidConnectionType() && !m_applianceSession.isPPPConnection()
		                           									);
			// Only the toolbar button has its tooltip cleared when disabled; the menu item keeps
			// its text.
			if (!m_aToolbarButtons[m_nVirtualMediaToolbarButtonIndex].isEnabled()) {
				m_aToolbarButtons[m_nVirtualMediaToolbarButtonIndex].setToolTipText("");
			}
      }
		
   	if (m_miVirtualMedia != null)
      {
			m_miVirtualMedia.setEnabled(m_applianceSession.isVirtualMediaAvailableForTD() 
																&& m_applianceSession.doesUserHaveRightsToLaunchVirtualMedia() 
		                    && hasValidConnectionType() && !m_applianceSession.isPPPConnection()
		                    );
      }
   }

	private void updateConnectionStatusIcon(int nStatus)
	{
		// Swing updates must run on the event dispatch thread
		SwingUtilities.invokeLater(new ToolbarConnectionStatusUpdater(this,nStatus));
	}

	private boolean hasValidConnectionType()
	{
		int nConnectionType = m_applianceSession.getConnectionType();
		// Types 1, 2 and 3 count as valid; any other value, such as 0 or 4, returns false and
		// keeps Virtual Media disabled.
		if(nConnectionType == 1 ||
		   nConnectionType == 2 || // Exclusive
		   nConnectionType == 3
		  )
		{
			return true;
		}
		return false;
	}

	/**
	 * Re-applies the single-cursor enabling rule from createToolbarButtons and resets the toggle
	 * to the stored selection, because whether the dialog is open is part of that rule.
	 */
	public void notifyManualVideoAdjustDialogClosed()
	{
		Trace.logInfo(STRINGS[43], STRINGS[42]);
		
		// Nothing is done unless a single-cursor toggle was built, as the index shows.
		if (m_nSingleCursorModeToolbarButtonIndex >= 0)
		{
			ApplianceSessionInfo asi = m_applianceSession.getPersistentDataReference(); 

			m_buttonSingleCursor.setEnabled(!m_applianceSession.isPassiveConnection() && !m_applianceSession.isStealthConnection() && 
					OS.isWindows() && asi.ab() && !m_applianceSession.isManualVideoAdjustDlgDisplayed());
			m_buttonSingleCursor.setSelected(asi.ac());
		}
	}

	/**
	 * May be called from any thread; off the event dispatch thread, the update is posted with
	 * invokeLater.
	 */
	public void notifyVmAvailableChanged()
	{
		if (SwingUtilities.isEventDispatchThread())
		{
			updateVirtualMediaEnabled();
		}
		else
		{
			// Swing updates must run on the event dispatch thread
			SwingUtilities.invokeLater(new ToolbarStatusRefreshTask(this));
		}
	}

	/**
	 * Each update method checks its own index and thread, so either button may be missing.
	 */
	public void notifyEnableScalingChanged()
	{
		Trace.logInfo(STRINGS[172], STRINGS[171]);
		updateManualVideoAdjustEnabled();
		updateAutoVideoAdjustEnabled();
	}

	/**
	 * Writes the selection into the persistent data first, then mirrors it on the toggle button
	 * (only if the last createToolbarButtons built one) and on the Tools menu check item.
	 */
	public void setSingleCursorModeSelection(boolean sel)
	{
		ApplianceSessionInfo pData = m_applianceSession.getPersistentData();
		pData.n(sel);
		m_applianceSession.setPersistentData(pData);
		if (m_bSingleCursorButtonActive)
		{
			m_buttonSingleCursor.setSelected(sel);
		}
		m_cbSingleMouseCursor.setSelected(sel);
	}

	/**
	 * Same pattern as setConnectionStatus: if the indicator button does not exist yet, a
	 * ToolbarLockedButtonWaitTask thread is started instead.
	 */
	public void notifyLockedOrReserveModeChanged()
	{
		Trace.logInfo(STRINGS[1], STRINGS[0]);
		if (m_buttonLockedAndReserveStatus != null)
		{
			refreshLockedAndReserveStatus();	// Change the icon on the locked/reserved toolbar button
		}
		else
		{
			Thread th = new Thread(new ToolbarLockedButtonWaitTask(this));
			th.start();
		}
	}

	/**
	 * On the event dispatch thread the button is enabled directly, by the rule used at creation;
	 * on any other thread a ToolbarPrimaryButtonEnabler is posted. Unlike at creation, the tooltip
	 * is not cleared when the button is disabled.
	 */
	private void updateManualVideoAdjustEnabled()
	{
		if (m_nManualVideoAdjustToolbarButtonIndex >= 0)
		{
			if (SwingUtilities.isEventDispatchThread())
			{
				m_aToolbarButtons[m_nManualVideoAdjustToolbarButtonIndex].setEnabled(!m_applianceSession.isPassiveConnection() &&
								!m_applianceSession.isStealthConnection() && m_applianceSession.areScalingControlsEnabled());
			}
			else
			{
				// Swing updates must run on the event dispatch thread
				SwingUtilities.invokeLater(new ToolbarPrimaryButtonEnabler(this));
			}
		}
	}
	
	/**
	 * Same as updateManualVideoAdjustEnabled, but for the automatic adjust button, posting a
	 * ToolbarSecondaryButtonEnabler when off the event dispatch thread.
	 */
	private void updateAutoVideoAdjustEnabled()
	{
		if (m_nAutoVideoAdjustToolbarButtonIndex >= 0)
		{
			if (SwingUtilities.isEventDispatchThread())
			{
				m_aToolbarButtons[m_nAutoVideoAdjustToolbarButtonIndex].setEnabled(!m_applianceSession.isPassiveConnection() &&
						!m_applianceSession.isStealthConnection() && m_applianceSession.areScalingControlsEnabled());
			}
			else
			{
				// Swing updates must run on the event dispatch thread
				SwingUtilities.invokeLater(new ToolbarSecondaryButtonEnabler(this));
			}
		}
	}
	
	/**
	 * Maps the two session flags to the indicator: both on, locked only and reserve only each get
	 * their own icon and tooltip, while neither hides the button and empties its tooltip. The
	 * button must already exist; both callers check this.
	 */
	private void updateLockedAndReserveIcon()
	{
		boolean bIsLocked = m_applianceSession.isLockedMode();
		boolean bIsReserve = m_applianceSession.isReserveModeActive();
		Trace.logInfo(STRINGS[34], STRINGS[37]+bIsLocked+STRINGS[40]+bIsReserve);
		if (bIsLocked && bIsReserve)
		{// Set indicator button to locked when locked and reserve are on
			m_buttonLockedAndReserveStatus.setIcon(new ImageIcon(Icons.class.getResource(STRINGS[32])));
			m_buttonLockedAndReserveStatus.setToolTipText(RES.getString(STRINGS[38]));
			m_buttonLockedAndReserveStatus.setVisible(true);
			return;
		}
		if (bIsLocked && !bIsReserve)
		{// Set indicator button to locked.
			m_buttonLockedAndReserveStatus.setIcon(new ImageIcon(Icons.class.getResource(STRINGS[33])));
			m_buttonLockedAndReserveStatus.setToolTipText(RES.getString(STRINGS[39]));
			m_buttonLockedAndReserveStatus.setVisible(true);
			return;
		}
		if (!bIsLocked && bIsReserve)
		{// Set indicator button to reserve
			m_buttonLockedAndReserveStatus.setIcon(new ImageIcon(Icons.class.getResource(STRINGS[36])));
			m_buttonLockedAndReserveStatus.setToolTipText(RES.getString(STRINGS[35]));
			m_buttonLockedAndReserveStatus.setVisible(true);
			return;
		}
		//Must be not locked and no reserve, clear indicator button
		m_buttonLockedAndReserveStatus.setIcon(new ImageIcon(Icons.class.getResource(STRINGS[41])));
		m_buttonLockedAndReserveStatus.setToolTipText("");
		m_buttonLockedAndReserveStatus.setVisible(false);
	}

	/**
	 * Synchronized on this panel; on the event dispatch thread the icon is updated directly,
	 * otherwise a ToolbarLayoutRefreshTask is posted.
	 */
	private synchronized void refreshLockedAndReserveStatus()
	{
		if (SwingUtilities.isEventDispatchThread())
		{
			updateLockedAndReserveIcon();
		}
		else
		{
			SwingUtilities.invokeLater(new ToolbarLayoutRefreshTask(this));
		}
	}
	
	/**
	 * Sets the smart card indicator from support and the mapped card, then enables the submenu
	 * according to support. Returns early when the button is not built; it also reads
	 * m_cascadeMenuSmartCard, so createMenus must have run.
	 */
	private void updateSmartCardStatus()
	{
		int flag = 0;
		Trace.logInfo(STRINGS[162], STRINGS[158]);
		if (m_buttonSmartCardMapped == null)
			return;

		// Without support, the "unsupported" icon and tooltip are shown and the submenu is
		// disabled.
		if (!m_applianceSession.isSmartCardSupported()) {
			m_buttonSmartCardMapped.setIcon(new ImageIcon(Icons.class
					.getResource(STRINGS[156])));
			m_buttonSmartCardMapped.setToolTipText(RES
					.getString(STRINGS[157]));
			m_buttonSmartCardMapped.setVisible(true);
			m_cascadeMenuSmartCard.setEnabled(m_applianceSession
					.isSmartCardSupported());
			return;
		}
		int mapped = m_applianceSession.getMappedSmartCardID();
		// The mapped ID is used as a local drive index; if no drive is found there, a generic
		// tooltip replaces the drive name.
		if (mapped > -1) {
			// map the smart card id with local drive id

			LocalDrive ld = m_applianceSession.getLocalDrives().getLocalDriveByIndex(mapped);

			if (ld != null) {

				m_buttonSmartCardMapped.setToolTipText(ld.getName() + " "
						+ RES.getString(STRINGS[159]));
				if(flag != 0){
					m_buttonSmartCardMapped.setToolTipText(RES.getString(STRINGS[154]));
				}
			} else {
				m_buttonSmartCardMapped.setToolTipText(RES
						.getString(STRINGS[154]));
			}

			m_buttonSmartCardMapped.setIcon(new ImageIcon(Icons.class
					.getResource(STRINGS[161])));
			m_buttonSmartCardMapped.setVisible(true);
		} else {
			// -1 means no card is mapped: the unmapped icon and tooltip are shown.
			m_buttonSmartCardMapped.setIcon(new ImageIcon(Icons.class.getResource(STRINGS[155])));
			m_buttonSmartCardMapped.setToolTipText(RES.getString(STRINGS[160]));
			m_buttonSmartCardMapped.setVisible(true);
		}
		m_cascadeMenuSmartCard.setEnabled(m_applianceSession.isSmartCardSupported());
	}
	
	private synchronized void refreshSmartCardStatus()
	{
		if (SwingUtilities.isEventDispatchThread())
		{
			updateSmartCardStatus();
		}
		else
		{
			SwingUtilities.invokeLater(new ToolbarPanelRefreshTask(this));
		}
	}
	
	/**
	 * Drive additions, removals and changes all rebuild the smart card menu and status through
	 * refreshSmartCardMenu.
	 */
	public void listenerLocalDriveAdded()
	{	
		refreshSmartCardMenu();
	}
	
	public void listenerLocalDriveRemoved()
	{	
		refreshSmartCardMenu();
	}

	// IMPLEMENTATION OF InterfaceLocalDriveChangeListener
	public void listenerLocalDriveRemoved(int scID, boolean bUnmap)
	{
		
	}
	
	public void listenerLocalDriveChanged()
	{	
		refreshSmartCardMenu();
	}
	
	/**
	 * On the event dispatch thread, the menu is rebuilt before the indicator is updated, so both
	 * reflect the same card list; on any other thread a ToolbarSelectionRefreshTask is posted.
	 */
	private void refreshSmartCardMenu()
	{
		if (SwingUtilities.isEventDispatchThread())
		{
			populateSmartCardMenu(m_cascadeMenuSmartCard);
			updateSmartCardStatus();
		}
		else
		{
			SwingUtilities.invokeLater(new ToolbarSelectionRefreshTask(this));
		}
	}

	// IMPLEMENTATION OF InterfaceDiskMappingListener
	public void listenerDiskMapping(int nSessionID, int index,
			boolean bMapped)
	{
		// The radio selection is always posted, as one task for unmapping or one that carries the
		// drive index. When this runs on the event dispatch thread, refreshSmartCardStatus below
		// runs before that posted task.
		if (!bMapped) {
			SwingUtilities.invokeLater(new ToolbarSelectRadioTask(this));
		} else {
			SwingUtilities.invokeLater(new ToolbarRadioSelectionTask(this,index));
		}

		refreshSmartCardStatus();
	}

	/**
	 * Takes no action; only the no-argument drive callbacks refresh the smart card menu.
	 */
	public void listenerLocalDriveChanged(int nSessionID, boolean mapped)
	{

	}

	// IMPLEMENTATION OF InterfaceApplianceOptionChangeListener
	public void listenerOptionChange(String sName)
	{
		Trace.logInfo(STRINGS[166], STRINGS[165]+sName);
		// sName must be non-null. Matching is case-sensitive and only the first match is acted on:
		// one name refreshes the smart card status, one the Scale menu visibility, and one the
		// Virtual Media enabling.
		if(sName.equals(STRINGS[163]))
		{
			//refresh the smart card status
			refreshSmartCardStatus();
			return;
		}
		if(sName.equals(STRINGS[164]))
		{
			refreshScaleMenu();
			return;
		}
		if(sName.equals(STRINGS[167]))
		{
			notifyVmAvailableChanged();
		}
	}

	/**
	 * Same thread routing as the other refresh methods, posting a ToolbarMenuRebuildTask when off
	 * the event dispatch thread.
	 */
	private void refreshScaleMenu()
	{
		if (SwingUtilities.isEventDispatchThread())
		{
			updateScaleMenuVisibility();
		}
		else
		{
			SwingUtilities.invokeLater(new ToolbarMenuRebuildTask(this));
		}
	}

	/**
	 * Shows and enables the two mode items, found by action command, and every resolution the
	 * session supports; it hides the rest without changing their enabled state. For every visible
	 * item, this overrides the enabling chosen in addScaleMenuItems.
	 */
	private void updateScaleMenuVisibility()
	{
		int flag = 0;
		if(m_cascadeMenuScale == null)
		{
			return;
		}

		int nMenuItems = m_cascadeMenuScale.getMenuComponentCount();
		SupportedResolutions supportedResolutions = m_applianceSession.getSupportedResolutions();
		for(int i = 0;i<nMenuItems;i++){
			JRadioButtonMenuItem mi = (JRadioButtonMenuItem)m_cascadeMenuScale.getMenuComponent(i);

			String szResolution = mi.getActionCommand();
			if(szResolution.equalsIgnoreCase(STRINGS[152]) ||
					szResolution.equalsIgnoreCase(STRINGS[153]))
			{
				mi.setVisible(true);
				mi.setEnabled(true);
			}
			else if(supportedResolutions.isResolutionSupported(szResolution))
			{
				mi.setVisible(true);
				mi.setEnabled(true);
			}else{
				//hide resolutions that are not supported
				mi.setVisible(false);
			}
			if(flag != 0){
				break;
			}
		}
	}
	
	/**
	 * Unregisters the three session listeners before dropping references, so the session stops
	 * calling back first, and calls super.terminate last.
	 */
	@Override
	public void terminate()
	{	
		m_applianceSession.unregisterLocalDriveChangeListener(this);
		m_applianceSession.unregisterDiskMappingListener(this);
		m_applianceSession.unregisterApplianceOptionChangeListener(this);
		
		m_imageFullScreen = null;
		m_imageCloseUp = null;
		m_appliancePanel = null;

		if (m_puMenuFile != null) // menus are built at the first paint
		{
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
		m_cbSingleMouseCursor = null;
		m_miVirtualMedia = null;
		m_cbmiExclusiveMode = null;
		super.terminate();
	}
	
	/**
	 * Each isApplicationN helper compares getApplication() with a fixed number and is re-evaluated
	 * on every call.
	 */
	private boolean isApplication5()
	{
		return m_applianceSession.getApplication() == 5 ? true : false;
	}

	private boolean isApplication3()
	{
		return m_applianceSession.getApplication() == 3 ? true : false;
	}
	private boolean isApplication4()
	{
		return m_applianceSession.getApplication() == 4 ? true : false;
	}

	private boolean isApplication1()
	{
		return m_applianceSession.getApplication() == 1 ? true : false;
	}

	private boolean isApplication6()
	{
		return m_applianceSession.getApplication() == 6 ? true : false;
	}
	
	/**
	 * Opens the session options dialog modally and, for applications other than 6, applies cursor
	 * and color depth changes when the dialog reports a change. On Linux or Solaris in full
	 * screen, a ToolbarWindowResizeTask thread starts before the dialog opens.
	 */
	private void openSessionOptions()
	{
		ApplianceSessionInfo asi = m_applianceSession.getPersistentData();
		
		if (OS.isLinux() || OS.isSolaris())
		{
			if (m_bFullScreen)
			{
				Thread thread = new Thread(new ToolbarWindowResizeTask(this));
				thread.start();
			}
		}
		
		// The frame size is recorded into FrameWidth and FrameHeight before the modal dialog
		// blocks.
		if(!isApplication6())
		{
			Dimension frameSize = m_applianceSession.getApplianceWindow().getFrameWindow().getSize();
			FrameWidth = frameSize.width;
			FrameHeight = frameSize.height;
			Trace.logInfo(STRINGS[182],STRINGS[181]+FrameWidth+STRINGS[180]+FrameHeight);
			JDialogSessionOptions dialog = new JDialogSessionOptions(
					m_parent,
					m_applianceSession,
					m_szHelpURL
			);
			dialog.setModal(true);
			dialog.setVisible(true);
			
			// asi was read before the dialog opened and is compared with
			// getPersistentDataReference afterwards. A different asi.h() value updates the panel's
			// local cursor type, and a different asi.H() resends the color depth using
			// new_asi.ak().
			if (dialog.isSessionInfoChanged())
			{
				ApplianceSessionInfo new_asi = m_applianceSession.getPersistentDataReference();
				
				if (asi.h() != new_asi.h())
				{
					m_appliancePanel.setLocalCursorType(new_asi.h());
				}

				if (asi.H() != new_asi.H())
				{
					try
					{
						m_applianceSession.cmdVideoSetColorDepth(new_asi.ak(), new_asi.H());
					} catch (IOException ioe) {
						Trace.logError(STRINGS[183], STRINGS[179]+ioe.getMessage(),ioe);
					}
				}
				// A SessionOptionsChangedTask thread runs after any change, whether or not those
				// two values differed.
				Thread th = new Thread(new SessionOptionsChangedTask(this));
				th.start();
			}
			
		}
		
		// Application 6 gets its own dialog, with no follow-up handling after it closes.
		if(isApplication6())
		{
			JDialogSessionOptionsSanMarco jdSessOptions = new JDialogSessionOptionsSanMarco(
					m_parent,
					m_applianceSession,
					m_szHelpURL
			);
	
			jdSessOptions.setModal(true);
			jdSessOptions.setVisible(true);
		}
	}

	/**
	 * Returns the characters of s; a one-character input has that character XORed with 0x3a first,
	 * while longer input passes through unchanged.
	 */
	private static char[] prepare(String s) {
		char[] cs = s.toCharArray();
		if (cs.length < 2) {
			cs[0] ^= 0x3a;
		}
		return cs;
	}

	/**
	 * XORs each character in place with one of five keys, chosen by its position modulo 5 and
	 * cycling through 75, 96, 33, 69 and 58; position 7 uses 33. The result is interned, so equal
	 * outputs share one String instance.
	 */
	private static String decode(char[] cs) {
		int length = cs.length;
		for (int i = 0; i < length; i++) {
			int key;
			switch (i % 5) {
				case 0:
					key = 75;
					break;
				case 1:
					key = 96;
					break;
				case 2:
					key = 33;
					break;
				case 3:
					key = 69;
					break;
				default:
					key = 58;
					break;
			}
			cs[i] = (char) (cs[i] ^ key);
		}
		return new String(cs).intern();
	}

}
