/*
 * Builds a Swing toolbar strip for an appliance session. It holds a macro picker with a send
 * button, three modifier check boxes, a mouse acceleration choice, a calibration button and a 2x2
 * block of four buttons. The constructor stores the session, panel and help URL, then initialize
 * lays out the widgets, attaches one shared action listener and one shared item listener, and
 * fills both combo boxes. Labels and border titles come from RES through indexes into STR, a table
 * built by decodeString when the class loads. Package-level static accessors give same-package
 * code the private widgets, the session and three modifier flags, and initToolbar later swaps the
 * session and shows the panel.
 */
package com.valtarex.video;

import com.valtarex.lib.util.ResourceManager;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;

public class PanelCommandButtons extends JPanel 
{
	private ApplianceSession m_applianceSession;
	private AppliancePanel m_appliancePanel;
	/**
	 * Preferred size captured once at the end of layoutComponents; later layout changes do not
	 * update these two fields.
	 */
	private int m_nPanelHeight = 0;
	private int m_nPanelWidth = 0;
	private GridBagLayout m_gridBagLayout2 = new GridBagLayout();
	private JPanel m_jbButtonPanel = new JPanel();
	private GridBagLayout m_gridBagLayout4 = new GridBagLayout();
	private JPanel m_jPanel5 = new JPanel();
	private GridBagLayout m_gridBagLayout5 = new GridBagLayout();
	private JCheckBox m_jcControl = new JCheckBox();
	private JCheckBox m_jcAlt = new JCheckBox();
	private JPanel m_jPanel2 = new JPanel();
	private GridBagLayout gridBagLayout6 = new GridBagLayout();
	private JPanel m_jPanel6 = new JPanel();
	private JButton m_jbClose = new JButton();
	private JButton m_jbHelp = new JButton();
	private Image m_fileImage = null;
	private JPanel m_jPanel4 = new JPanel();
	private GridBagLayout m_gridBagLayout8 = new GridBagLayout();
	private JButton m_jbSendMacro = new JButton();
	private Border m_border1;
	private Border m_border3;
	private TitledBorder m_titledBorder1;
	private JComboBox m_jcbMacroList = new JComboBox();
	private JCheckBox m_jcbSysReq = new JCheckBox();
	private JButton m_jbRefresh = new JButton();
	private JButton m_jbCreateSnap = new JButton();
	private GridLayout m_gridLayout1 = new GridLayout();
	private Border m_border2;
	private TitledBorder m_titledBorder2;
	private JComboBox m_jcbxMouseAcc = new JComboBox();
	private JPanel m_jPanel3 = new JPanel();
	private Border m_border4;
	private GridBagLayout m_gridBagLayout3 = new GridBagLayout();
	private TitledBorder m_titledBorder4;
	private JButton m_jbVideoCalibration = new JButton();
	protected Frame m_parent;
	private int m_nHWND;
	private String m_szHelpURL;

	/**
	 * These three flags are separate from the check boxes' selected state and change only through
	 * the static setters below.
	 */
	private boolean m_bCtrlButton = false;
	private boolean m_bAltButton = false;
	private boolean m_bSysReqButton = false;

	/**
	 * Holds the macros in the same order they appear in m_jcbMacroList.
	 */
	private KeyboardMacro m_km[];

	/**
	 * All fields are assigned before initialize runs, because layoutComponents reads m_szHelpURL
	 * to decide whether Help is enabled.
	 */
	public PanelCommandButtons(Frame frame, int nHWND, AppliancePanel appliancePanel, ApplianceSession applianceSession,
							   String szHelpURL) {
		m_applianceSession = applianceSession;
		m_appliancePanel = appliancePanel;
		m_parent = frame;

		if(m_parent != null)
		{
			if(m_parent instanceof JFrame)
			{
			}
		}

		m_nHWND = nHWND;
		m_szHelpURL = szHelpURL;
		// Generate GUI components
		initialize();
	}

	private void initialize() 
	{

		// Layout all components on the panel

		try 
		{
			// A layout failure is only printed, so listeners and combo contents are still set up
			// on a partly built panel.
			layoutComponents();
		} 
		catch (java.lang.Exception e) 
		{
			e.printStackTrace();
		}

		// Instantiate action listener object
		PanelCommandButtonsActionListener panelCommandButtonsActionListener = new PanelCommandButtonsActionListener(this);
		// A single listener instance serves all six buttons.
		m_jbSendMacro.addActionListener(panelCommandButtonsActionListener);
		m_jbHelp.addActionListener(panelCommandButtonsActionListener);
		m_jbClose.addActionListener(panelCommandButtonsActionListener);
		m_jbCreateSnap.addActionListener(panelCommandButtonsActionListener);
		m_jbRefresh.addActionListener(panelCommandButtonsActionListener);
		m_jbVideoCalibration.addActionListener(panelCommandButtonsActionListener);


		// Listen to check boxes
		PanelCommandButtonsItemListener panelCommandButtonsItemListener = new PanelCommandButtonsItemListener(this);
		m_jcControl.addItemListener(panelCommandButtonsItemListener);
		m_jcAlt.addItemListener(panelCommandButtonsItemListener);
		m_jcbSysReq.addItemListener(panelCommandButtonsItemListener);
		
		// Each KeyboardMacro object is itself the combo item, so its toString supplies the shown
		// text.
		m_km = KeyboardMacro.createMacrosGlacierD();
		for (int i=0; i < m_km.length; i++)
			m_jcbMacroList.addItem(m_km[i]);
		
		

		// Both "Control" and "Alt" keys are initially not down
		m_jcAlt.setSelected(false);
		// The boxes start unselected, so setting false changes nothing and sends no item event to
		// the listener registered above.
		m_jcControl.setSelected(false);
		m_jcbSysReq.setSelected(false);

		// Fill the mouse acceleration choices
		m_jcbxMouseAcc.addItem(RES.getString(STR[0]));
		m_jcbxMouseAcc.addItem(RES.getString(STR[1]));
		m_jcbxMouseAcc.addItem(RES.getString(STR[2]));
		// The listener is attached only after the three items are added, so the automatic
		// selection of the first added item is not reported to it.
		m_jcbxMouseAcc.addItemListener(panelCommandButtonsItemListener);

	}
	/**
	 * Adds all the Command Buttons to the panel.
	 * 
	 */
	private void layoutComponents() throws Exception
	{

		// Column placement comes from gridx, not from add order, so m_jbButtonPanel runs left to
		// right: macro panel (0), modifier boxes (1), mouse acceleration (2), calibration (3),
		// button grid (4). Numeric anchors are GridBagConstraints constants: 10 CENTER, 17 WEST,
		// 13 EAST; fill 0 is NONE and 2 is HORIZONTAL.
		try
		{

			// Create all the GUI components
			this.setLayout(m_gridBagLayout2);
			// All four etched borders use a white highlight and the same grey shadow so the titled
			// groups match.
			m_border1 = BorderFactory.createEtchedBorder(Color.white,new Color(148, 145, 140));
			m_titledBorder1 = new TitledBorder(m_border1, RES.getString(STR[14]));
			m_border2 = BorderFactory.createEtchedBorder(Color.white,new Color(148, 145, 140));
			m_titledBorder2 = new TitledBorder(m_border2, RES.getString(STR[10]));
			m_border3 = new TitledBorder(BorderFactory.createEtchedBorder(Color.white,new Color(148, 145, 140)), RES.getString(STR[7]));
			m_border4 = BorderFactory.createEtchedBorder(Color.white,new Color(148, 145, 140));
			m_titledBorder4 = new TitledBorder(m_border4, RES.getString(STR[5]));
			m_jbButtonPanel.setLayout(m_gridBagLayout4);
			m_jbButtonPanel.setBorder(null);
			m_jPanel5.setLayout(m_gridBagLayout5);
			m_jPanel5.setBorder(m_border3);
			m_jcbSysReq.setText(RES.getString(STR[12]));

			m_jcControl.setText(RES.getString(STR[8]));

			m_jcAlt.setText(RES.getString(STR[9]));
			// Fills row by row, so the four buttons added later land as Refresh and Help on the
			// top row, then snapshot and Close below.
			m_jPanel6.setLayout(m_gridLayout1);
			m_gridLayout1.setColumns(2);
			m_gridLayout1.setHgap(5);
			m_gridLayout1.setRows(2);
			m_gridLayout1.setVgap(5);
			m_jbClose.setText(RES.getString(STR[13]));
			m_jbHelp.setText(RES.getString(STR[3]));
			m_jbRefresh.setText(RES.getString(STR[15]));
			m_jbCreateSnap.setText(RES.getString(STR[11]));
			m_jPanel2.setLayout(gridBagLayout6);
			m_jPanel2.setBorder(m_titledBorder2);
			m_jPanel4.setLayout(m_gridBagLayout8);
			m_jPanel4.setBorder(m_titledBorder1);
			m_jbSendMacro.setText(RES.getString(STR[4]));
			m_jcbMacroList.setPreferredSize(new Dimension(110, 24));
			m_jPanel3.setLayout(m_gridBagLayout3);
			m_jPanel3.setBorder(m_titledBorder4);
			m_jbVideoCalibration.setText(RES.getString(STR[6]));

			/********Add all components to the panel***********/
			//m_jbButtonPanel 
			this.add(m_jbButtonPanel, new GridBagConstraints(0, 0, 1, 1, 1.0, 
					1.0,10,2, 
					new Insets(0, 5, 0, 5), 0, 0));
			//m_jPanel5
			m_jbButtonPanel.add(m_jPanel5, new GridBagConstraints(1, 0, 1, 1, 
					1.0, 
					1.0,10,0, 
					new Insets(0, 5, 0, 5), 0, 3));
			
			// WEST anchor with no fill keeps each check box at its natural size, pinned to the
			// left of its cell.
			m_jPanel5.add(m_jcControl, new GridBagConstraints(0, 0, 1, 1, 
					1.0, 
					1.0,17,0, 
					new Insets(0, 5, 0, 0), 0, 0));
			//m_jPanel5
			m_jPanel5.add(m_jcAlt, new GridBagConstraints(1, 0, 1, 1, 
					1.0, 
					1.0,17,0, 
					new Insets(0, 5, 0, 0), 0, 0));
			// Unlike the other two boxes, SysReq is centred and has a right inset of 5.
			m_jPanel5.add(m_jcbSysReq, new GridBagConstraints(2, 0, 1, 1, 
					1.0, 
					1.0, 10,0, 
					new Insets(0,5 , 0, 5), 0, 0));
			
			//m_jPanel2  (Mouse acceleration component PANEL)
			m_jbButtonPanel.add(m_jPanel2, new GridBagConstraints(2, 0, 1, 1, 
					1.0, 
					1.0,10, 2, 
					new Insets(0, 5, 0,5), 0, 6));
			//m_jcbxMouseAcc Mouse acceleration
			m_jPanel2.add(m_jcbxMouseAcc, new GridBagConstraints(0, 0, 1, 1, 
					1.0, 
					1.0,10,2, 
					new Insets(0, 10, 0, 10), 0, 0));

			//m_jPanel3 ( video calibration component PANEL)
			m_jbButtonPanel.add(m_jPanel3, new GridBagConstraints(3, 0, 1, 1, 
					1.0, 
					1.0,10, 2, 
					new Insets(0, 5, 0,5), 0, 6));
			//m_jbVideoCalibration
			m_jPanel3.add(m_jbVideoCalibration, null);

			//m_jPanel6 PANEL
			m_jbButtonPanel.add(m_jPanel6, new GridBagConstraints(4, 0, 1, 1, 
					1.0, 
					1.0,13, 0, 
					new Insets(0, 5, 0,5), 0, 0));
			//m_jbRefresh	
			m_jPanel6.add(m_jbRefresh, null);
			//m_jbHelp
			m_jPanel6.add(m_jbHelp, null);
			//m_jbCreateSnap
			m_jPanel6.add(m_jbCreateSnap, null);
			//m_jbClose	 
			m_jPanel6.add(m_jbClose, null);

			//m_jPanel4 PANEL(macro COMPONENT)
			m_jbButtonPanel.add(m_jPanel4, new GridBagConstraints(0, 0, 1, 1, 
					1.0, 
					1.0,17, 2, 
					new Insets(0, 5, 0,5), 0, 0));
			//m_jbSendMacro
			m_jPanel4.add(m_jbSendMacro, new GridBagConstraints(1, 0, 1, 1, 
					1.0, 
					1.0,10,0, 
					new Insets(0, 5, 3, 5), 0, 0));
			//m_jcbMacroList - ComboBox With List O' Macros
			m_jPanel4.add(m_jcbMacroList, new GridBagConstraints(0, 0, 1, 1, 
					1.0, 
					1.0,10, 2, 
					new Insets(0, 5, 0, 5), 0, 0));

			/*****Remember the preferred panel height and width. *************/
			m_nPanelHeight = (int)this.getPreferredSize().getHeight();
			// Read only after every child has been added, so the values cover the whole strip;
			// reading earlier would give a smaller size.
			m_nPanelWidth = (int)this.getPreferredSize().getWidth();

			// An absent or empty help URL leaves the Help button disabled but still visible.
			if(m_szHelpURL == null || m_szHelpURL.length() == 0)
				m_jbHelp.setEnabled(false);

		}
		catch (java.lang.Exception e)
		{
			// Rethrown unchanged to initialize, which prints it.
			throw e;
		}
	}
	
	/**
	 * Replaces the session given to the constructor, so getApplianceSession returns this one from
	 * now on.
	 */
	public void initToolbar(ApplianceSession applicationSession)
	{
		m_applianceSession = applicationSession;
		// Only visibility changes here; layout and listeners were already set up in the
		// constructor.
		PanelCommandButtons.this.setVisible(true);
	}
	/**
	 * Gets the height of this panel.
	 * 
	 * @return the height of this panel.
	 */
	public int getPanelHeight()
	{
		return m_nPanelHeight;
	}
	/**
	 * Gets the width of this panel.
	 * 
	 * @return the width of this panel.
	 */
	public int getPanelWidth()
	{
		return m_nPanelWidth;
	}
	/**
	 * Selects the mouse acceleration combo box entry for the given acceleration value.
	 */
	public void setMouseAcceleration(int p_nAcceleration)
	{
		// Maps acceleration values to STR entries: 0 selects STR[18], 5 selects STR[16], and any
		// other value, for example 3, selects STR[17].
		switch(p_nAcceleration)
		{
		case 0: 
			m_jcbxMouseAcc.setSelectedItem(RES.getString(STR[18]));
			break;
		case 5:
			m_jcbxMouseAcc.setSelectedItem(RES.getString(STR[16]));
			break;
		default:
			m_jcbxMouseAcc.setSelectedItem(RES.getString(STR[17]));
			break;
		}

	}


	/**
	 * These static accessors take the panel as an argument and hand same-package code the private
	 * widgets and state without instance getters.
	 */
	static JButton getSendMacroButton(PanelCommandButtons buttons)
	{
		return buttons.m_jbSendMacro;
	}


	static JComboBox getMacroList(PanelCommandButtons buttons)
	{
		return buttons.m_jcbMacroList;
	}




	static ApplianceSession getApplianceSession(PanelCommandButtons buttons)
	{
		return buttons.m_applianceSession;
	}




	static JButton getVideoCalibrationButton(PanelCommandButtons buttons)
	{
		return buttons.m_jbVideoCalibration;
	}


	static JButton getHelpButton(PanelCommandButtons buttons)
	{
		return buttons.m_jbHelp;
	}

	static String getHelpURL(PanelCommandButtons buttons) 
	{
		return buttons.m_szHelpURL;
	}

	static JButton getCloseButton(PanelCommandButtons buttons)
	{
		return buttons.m_jbClose;
	}

	static JButton getCreateSnapButton(PanelCommandButtons buttons)
	{
		return buttons.m_jbCreateSnap;
	}

	static AppliancePanel getAppliancePanel(PanelCommandButtons buttons)
	{
		return buttons.m_appliancePanel;
	}

	static JButton getRefreshButton(PanelCommandButtons buttons)
	{
		return buttons.m_jbRefresh;
	}

	static JCheckBox getControlCheckBox(PanelCommandButtons buttons)
	{
		return buttons.m_jcControl;
	}

	/**
	 * Returns the value just stored, so a caller can assign and test in one expression.
	 */
	static boolean setCtrlButton(PanelCommandButtons buttons, boolean value)
	{
		return buttons.m_bCtrlButton = value;
	}

	static boolean isCtrlButton(PanelCommandButtons buttons)
	{
		return buttons.m_bCtrlButton;
	}




	static JCheckBox getAltCheckBox(PanelCommandButtons buttons)
	{
		return buttons.m_jcAlt;
	}

	static boolean setAltButton(PanelCommandButtons buttons, boolean value)
	{
		return buttons.m_bAltButton = value;
	}

	static boolean isAltButton(PanelCommandButtons buttons)
	{
		return buttons.m_bAltButton;
	}




	static JCheckBox getSysReqCheckBox(PanelCommandButtons buttons)
	{
		return buttons.m_jcbSysReq;
	}

	static boolean setSysReqButton(PanelCommandButtons buttons, boolean value)
	{
		return buttons.m_bSysReqButton = value;
	}

	static boolean isSysReqButton(PanelCommandButtons buttons)
	{
		return buttons.m_bSysReqButton;
	}




	static JComboBox getMouseAccCombo(PanelCommandButtons buttons)
	{
		return buttons.m_jcbxMouseAcc;
	}


	protected Win32Library m_libWin32;

	// Encoded class string table; each entry is decoded when the class loads.

	public static final String CNAME = decodeString(stringToChars(""));

	/**
	 * Turns the literal into a mutable char array for decodeString to rewrite in place; an array
	 * shorter than two characters gets its first character XORed with 3 first.
	 */
	private static char[] stringToChars(String str)
	{
		char[] rc = str.toCharArray();
		// Only arrays of length 0 or 1 reach the single-character adjustment; longer ones pass
		// through untouched.
		if (rc.length < 2)
			rc[0] ^= 3;
		return rc;
	}

	/**
	 * Rewrites the array in place and returns it as a String, so the caller's array no longer
	 * holds the input.
	 */
	private static String decodeString(char[] mask)
	{
		// XOR each character with a key repeating every five positions
		for (int i = 0, n = mask.length; i < n; i++)
		{
			char c = mask[i];
			// The key cycles through 40, 123, 26, 32, 3; for example position 7 gives 7 % 5 = 2,
			// so that character is XORed with 26.
			switch (i % 5)
			{
			case 0:
				c ^= 40;
				break;
			case 1:
				c ^= 123;
				break;
			case 2:
				c ^= 26;
				break;
			case 3:
				c ^= 32;
				break;
			case 4:
				c ^= 3;
				break;
			}
			mask[i] = c;
		}
		// Interning makes equal decoded strings share one instance, so identity comparison also
		// works on them.
		return new String(mask).intern();
	}

	/**
	 * Nineteen entries, and every index 0 to 18 is read somewhere in this class, so reordering
	 * entries changes which label each widget gets.
	 */
	private static final String[] stringTable =
	{
		decodeString(stringToChars("")),
		decodeString(stringToChars("")),
		decodeString(stringToChars("")),
		decodeString(stringToChars("")),
		decodeString(stringToChars("")),
		decodeString(stringToChars("")),
		decodeString(stringToChars("")),
		decodeString(stringToChars("")),
		decodeString(stringToChars("")),
		decodeString(stringToChars("")),
		decodeString(stringToChars("")),
		decodeString(stringToChars("")),
		decodeString(stringToChars("")),
		decodeString(stringToChars("")),
		decodeString(stringToChars("")),
		decodeString(stringToChars("")),
		decodeString(stringToChars("")),
		decodeString(stringToChars("")),
		decodeString(stringToChars(""))
	};

	/**
	 * The resource bundle name is decoded the same way as the table entries; every RES.getString
	 * call in this class goes through this manager.
	 */
	static ResourceManager RES = ResourceManager.getManager(decodeString(stringToChars("")));
	/**
	 * Declared after stringTable so static initialization has already filled the table; placed
	 * earlier, STR would be null.
	 */
	private static final String[] STR = stringTable;
}
