/*
 * Builds and runs a modeless dialog that edits one appliance session's ApplianceSessionInfo across
 * three tabs: mouse (cursor shape, scaling, single-cursor end key, absolute sync, resync), general
 * (keyboard passthrough, menu activation key, background refresh) and toolbar (hide delay, which
 * functions and macros appear). The constructor takes the session's persistent data, calls jbInit
 * to build the layout, then loads each control from the stored values. It disables, and jbInit
 * marks with a lock icon, every control whose profile override flag is false. Each control handler
 * writes its change straight into m_sessionInfo, sets m_bSessionInfoChanged and enables Apply.
 * Apply and OK validate the toolbar count, custom gains and hide delay, then start
 * ThreadSavePersistentData. That thread copies the table into the session info off the event
 * thread and hands it to the ApplianceSession, and RunnableInvokeLater then restores the cursor
 * and either closes the dialog or re-enables its buttons.
 */
package com.valtarex.video;

import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;
import com.valtarex.lib.gui.dialogs.JDialogCentered;
import com.valtarex.lib.gui.dialogs.Message;
import com.valtarex.lib.interfaces.SessionStatus;
import com.valtarex.lib.util.OS;
import com.valtarex.lib.util.ResourceManager;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.KeyboardFocusManager;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.HierarchyEvent;
import java.awt.event.HierarchyListener;
import java.awt.event.InputEvent;
import java.awt.event.InputMethodEvent;
import java.awt.event.InputMethodListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.text.Collator;
import java.text.MessageFormat;
import java.util.Collections;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFormattedTextField;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.ListSelectionModel;
import javax.swing.ScrollPaneConstants;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableModel;
import javax.swing.text.Document;

public class JDialogSessionOptions extends JDialogCentered
{
	public static final String CNAME = "JDialogSessionOptions";
	
	/**
	 * Shared bundle for every caption, mnemonic and message in the dialog; the inner header
	 * renderer reads it too, so it is static rather than per instance.
	 */
	static ResourceManager res = ResourceManager
			.getManager("com.valtarex.video.Res");

	/**
	 * Trace category passed to every log call in this class and its inner classes.
	 */
	private static final String TRACE_CONTEXT = "VideoViewerTrace";
	
	/**
	 * Extension identifier that jbInit looks up on the session status object; its value decides
	 * whether the resync-mouse button is added.
	 */
	private static final String RIP_ID_OID = "1.3.6.1.4.1.10418.6.1.128";

	/**
	 * Session being edited; it supplies the persistent data, the window type, the live
	 * absolute-sync state and status, and it receives the saved data from
	 * ThreadSavePersistentData.
	 */
	ApplianceSession m_applianceSession;

    /**
     * Working copy that every handler writes into at once. After an Apply it is replaced by a
     * fresh copy, so any code holding the old reference across an Apply sees the object already
     * handed to the session.
     */
    ApplianceSessionInfo m_sessionInfo;
	
	/**
	 * Set by any edit, cleared by Apply, Cancel and Escape; OK uses it to choose between saving
	 * before closing and closing straight away.
	 */
	boolean m_bSessionInfoChanged = false;

	/**
	 * Set by every successful Apply and never cleared, so isSessionInfoChanged still reports a
	 * change after a later Cancel resets m_bSessionInfoChanged.
	 */
	boolean m_bSessionInfoChangesApplied = false;

	/**
	 * Cursor in effect before the wait cursor is shown by OK or Apply; RunnableInvokeLater puts it
	 * back when the save ends.
	 */
	Cursor m_cursorWhileWaiting;

	/**
	 * Count of major-function rows, written by ToolbarTableModel's constructor; table rows at this
	 * index and above hold macros.
	 */
	int m_nMajorFunctionCnt = 0;

	/**
	 * Last committed spinner value; stays 0 until the spinner model reports a change, and
	 * ValidSpinnerValue treats 0 as meaning the typed text should be used.
	 */
	int m_nSpinnerHideDelayValue = 0;

	/**
	 * Icon source the cell renderer indexes with each function's or macro's icon index.
	 */
	private Icons m_icons = new Icons();

	/**
	 * Branding switch, false when not set; when true jbInit adds no scaling buttons or border but
	 * still reserves the panel's space with internal padding.
	 */
	private boolean m_bHideMouseScalingOption = BrandNaming.getBoolean("HideMouseScalingOptionViewer", false);

	// declare throttle button group
	protected ButtonGroup m_bgThrottleButtonGroup = new ButtonGroup();

	/**
	 * Set by setConnectionType whenever it stores a throttle type different from the current one.
	 */
	protected boolean m_bThrottleChanged = false;

	/**
	 * Set by the absolute-sync checkbox; OK and Apply send the sync command to the session only
	 * while it is true, and Apply clears it afterwards.
	 */
	protected boolean m_bAbsMouseSyncChanged = false;

	JPanel jPanelMain = new JPanel();

	JPanel jPanelButtons = new JPanel();

	JPanel jPanelTabs = new JPanel();

	JButton jButtonHelp = new JButton();

	JButton jButtonApply = new JButton();

	JButton jButtonCancel = new JButton();

	JButton jButtonOK = new JButton();

	JTabbedPane jTabbedPaneOptions = new JTabbedPane();

	JPanel jPanelMouse = new JPanel();

	JPanel jPanelLocalCursor = new JPanel();

	JPanel jPanelMouseStuff = new JPanel();

	TitledBorder titledBorderLocalCursor;

	JPanel jPanelMouseScaling = new JPanel();

	TitledBorder titledBorderMouseScaling;

	JPanel jPanelSingleMouse = new JPanel();

	TitledBorder titledBorderSingleMouse;

	JPanel jPanelAbsMouseSync = new JPanel();

	TitledBorder titledBorderAbsMouseSync;

	JToggleButton jToggleButtonLocalCursorNone = new JToggleButton();

	JToggleButton jToggleButtonLocalCursorDefault = new JToggleButton();

	JToggleButton jToggleButtonLocalCursorSmallHollow = new JToggleButton();

	JToggleButton jToggleButtonLocalCursorSmallFilled = new JToggleButton();

	JToggleButton jToggleButtonLocalCursorLargeHollow = new JToggleButton();

	JToggleButton jToggleButtonLocalCursorSmallCross = new JToggleButton();

	JToggleButton jToggleButtonLocalCursorLargeCross = new JToggleButton();

	JRadioButton jRadioButtonMouseScalingDefault = new JRadioButton();

	JRadioButton jRadioButtonMouseScalingHigh = new JRadioButton();

	JRadioButton jRadioButtonMouseScalingLow = new JRadioButton();

	JRadioButton jRadioButtonMouseScalingCustom = new JRadioButton();

	JLabel jLabelMouseScalingCustomX = new JLabel();

	JTextField jTextFieldMouseScalingX = new JTextField();

	JLabel jLabelMouseScalingY = new JLabel();

	JTextField jTextFieldMouseScalingY = new JTextField();

	JButton jButtonResyncMouse = new JButton();

	JPanel jPanel2 = new JPanel();

	/**
	 * Filled in the constructor with the standard keystrokes; choosing an entry stores the
	 * single-cursor end key.
	 */
	JComboBox jComboBoxSingleMouse = new JComboBox();

	DefaultComboBoxModel defaultComboBoxModelSingleMouse = new DefaultComboBoxModel();

	JLabel jLabelSingleMouse = new JLabel();

	GridBagLayout gridBagLayout1 = new GridBagLayout();

	GridBagLayout gridBagLayout2 = new GridBagLayout();

	GridBagLayout gridBagLayout10 = new GridBagLayout();

	JLabel jLabel1 = new JLabel();

	JPanel m_jpConnectionSpeed = new JPanel();

	JPanel jPanel3 = new JPanel();

	/**
	 * The four connection-speed buttons are added to m_bgThrottleButtonGroup in the constructor,
	 * so Swing keeps exactly one selected; their handlers map to throttle types 0 to 3.
	 */
	JRadioButton m_jrbT1256Connection = new JRadioButton();

	JRadioButton jm_jrbT1512Connection = new JRadioButton();

	JRadioButton m_jrbFullT1Connection = new JRadioButton();

	JRadioButton m_jrbLanConnection = new JRadioButton();

	/**
	 * Help location; when null or empty no Help button is created or laid out, so
	 * jButtonHelp_actionPerformed can never run.
	 */
	String m_szHelpURL;
	
	/**
	 * True only while the constructor runs. The two combobox item handlers return early while it
	 * is set, because setting the initial selections fires item events that would otherwise write
	 * back to the session info and mark the dialog changed.
	 */
	boolean m_bInitializing;

	public JDialogSessionOptions(Frame parent,
			ApplianceSession applianceSession, String szHelpURL)
	{
		// Starts modeless with an empty title; the title is filled in from the appliance name near
		// the end of the constructor.
		super(parent, "", false);

		// Must be set before any combobox selection is made below, since those selections fire the
		// item listeners that jbInit attaches.
		m_bInitializing = true;
		
		m_applianceSession = applianceSession;

		// All edits land in this object; nothing reaches the session until
		// ThreadSavePersistentData runs after OK or Apply.
		m_sessionInfo = m_applianceSession.getPersistentData();
		m_szHelpURL = szHelpURL;
		
		try
		{
			// Resizable only while building and packing; the end of the constructor turns resizing
			// off again.
			setResizable(true);
			// jbInit reads m_sessionInfo, m_applianceSession and m_szHelpURL, so all three must be
			// assigned first. If it throws, the trace is printed and the constructor carries on
			// with whatever was built.
			jbInit();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		// Stored cursor types 0 to 6 select one of the seven buttons in the same numbering the
		// click handlers write: 0 none, 1 default, 2 small hollow, 3 small filled, 4 large hollow,
		// 5 small cross, 6 large cross. Any other value leaves every button unselected.
		switch (m_sessionInfo.getLocalCursorType())
		{
		case 0:
			jToggleButtonLocalCursorNone.setSelected(true);
			break;
		case 1:
			jToggleButtonLocalCursorDefault.setSelected(true);
			break;
		case 2:
			jToggleButtonLocalCursorSmallHollow.setSelected(true);
			break;
		case 3:
			jToggleButtonLocalCursorSmallFilled.setSelected(true);
			break;
		case 4:
			jToggleButtonLocalCursorLargeHollow.setSelected(true);
			break;
		case 5:
			jToggleButtonLocalCursorSmallCross.setSelected(true);
			break;
		case 6:
			jToggleButtonLocalCursorLargeCross.setSelected(true);
			break;
		}

		// With no profile override the buttons still show the stored shape but cannot be clicked;
		// jbInit adds the lock icon under the same condition.
		if (!m_sessionInfo.isKVMProfileLocalCursorTypeOverride())
		{
			jToggleButtonLocalCursorNone.setEnabled(false);
			jToggleButtonLocalCursorDefault.setEnabled(false);
			jToggleButtonLocalCursorSmallHollow.setEnabled(false);
			jToggleButtonLocalCursorSmallFilled.setEnabled(false);
			jToggleButtonLocalCursorLargeHollow.setEnabled(false);
			jToggleButtonLocalCursorSmallCross.setEnabled(false);
			jToggleButtonLocalCursorLargeCross.setEnabled(false);
		}

		// Scale types are 0 default, 1 low, 2 high, 3 custom. The preset cases disable the gain
		// fields; custom leaves them enabled, and an unknown value selects no button and also
		// leaves the fields enabled.
		switch (m_sessionInfo.getMouseScaleType())
		{
		case 0:
			jRadioButtonMouseScalingDefault.setSelected(true);
			jTextFieldMouseScalingX.setEnabled(false);
			jTextFieldMouseScalingY.setEnabled(false);
			break;
		case 1:
			jRadioButtonMouseScalingLow.setSelected(true);
			jTextFieldMouseScalingX.setEnabled(false);
			jTextFieldMouseScalingY.setEnabled(false);
			break;
		case 2:
			jRadioButtonMouseScalingHigh.setSelected(true);
			jTextFieldMouseScalingX.setEnabled(false);
			jTextFieldMouseScalingY.setEnabled(false);
			break;
		case 3:
			jRadioButtonMouseScalingCustom.setSelected(true);
		}

		// The fields always show the stored custom gains, even under a preset, so choosing Custom
		// later starts from the last custom values.
		jTextFieldMouseScalingX.setText("" + m_sessionInfo.getMouseCustomXGain());
		jTextFieldMouseScalingY.setText("" + m_sessionInfo.getMouseCustomYGain());
		
		// This one array of standard keystrokes fills both the single-cursor combobox here and,
		// later, the menu activation combobox after its extra first entry.
		KeyStroke[] singleMouseKeyStrokes = KeyStroke
				.getStandardSelectionKeyStrokes();
		for (int nIndex = 0; nIndex < singleMouseKeyStrokes.length; nIndex++)
			defaultComboBoxModelSingleMouse.addElement(singleMouseKeyStrokes[nIndex]);
		
		// Fallback built from fixed codes and a localized caption; it stays in use only if reading
		// the stored end key fails.
		KeyStroke keyStrokeSingleMouse = new KeyStroke(
                2,
                67, res
                        .getString("JDialogSessionOptions_KEYCAP_F10"));
		
		// A read failure is logged and the fallback keystroke is matched instead.
		try 
		{
			keyStrokeSingleMouse = m_sessionInfo.getSingleCursorTerminateKey();
		} 
		catch (ExceptionRequestFailed e) 
		{
			Trace.logError(TRACE_CONTEXT, e.getMessage(), e);
		}
		
		// Selects the first entry whose USB code equals the stored key's. With no match the model
		// keeps its own default selection, the first element added; an exception during a
		// comparison logs it and forces index 0. m_bInitializing keeps these selections from being
		// written back.
		for (int nIndex = 0; nIndex < defaultComboBoxModelSingleMouse.getSize(); nIndex++)
		{			
			KeyStroke	ks = (KeyStroke) defaultComboBoxModelSingleMouse.getElementAt(nIndex);
			
			try
			{
				if (ks.getUsbCode() == keyStrokeSingleMouse.getUsbCode())
				{
					jComboBoxSingleMouse.setSelectedIndex(nIndex);
					break;
				}
			}
			catch (Exception e)
			{
				Trace.logError(TRACE_CONTEXT, e.getMessage(), e);
				jComboBoxSingleMouse.setSelectedIndex(0);
				break;
			}
		}

		// Profile lock: the combobox keeps showing the stored key but cannot be changed.
		if (!m_sessionInfo.isKVMProfileSingleCursorTerminateKeyOverride())
		{
			jComboBoxSingleMouse.setEnabled(false);
		}

		// Shows the session's live sync state rather than the stored preference.
		jcbAbsMouseSync.setSelected(m_applianceSession.getAbsMouseSyncState());

		// The checkbox is usable only when the profile allows it, the current sync status is not 2
		// (the status setAbsMouseSyncStatus labels not synced), and scaling controls are enabled
		// on the session.
		if (m_sessionInfo.isKVMProfileAbsMouseSyncCanOverride()
				&& m_applianceSession.getAbsMouseSyncStatus() != 2
				&& m_applianceSession.areScalingControlsEnabled())
		{
			jcbAbsMouseSync.setEnabled(true);
			jlAbsMouseSyncStatus.setEnabled(true);
		}
		else
		{ // Disable mouse sync!
			jcbAbsMouseSync.setEnabled(false);
			jlAbsMouseSyncStatus.setEnabled(false);
		}
		// Sets the status label text from the current sync status; statuses other than 0, 1 and 2
		// keep the text jbInit set.
		setAbsMouseSyncStatus();

		// Shown checked when the stored flag is on or when the window is full screen; in full
		// screen the next statement also disables it, so there it only reports that passthrough is
		// in effect.
		jCheckBoxPassthroughKeyboard.setSelected(m_sessionInfo
				.isKeyboardPassthroughNonFullScreen()
				|| (m_applianceSession.getApplianceWindow() instanceof JFrameFullScreen));

		// Recomputes the enabled state jbInit set from the platform alone: it now also needs a
		// window that is not full screen. The note label keeps jbInit's platform-only state.
		jCheckBoxPassthroughKeyboard.setEnabled(!(m_applianceSession
				.getApplianceWindow() instanceof JFrameFullScreen)
				&& (OS.isWindows() || LinuxLibrary.isLibraryLoaded()
						|| isSolarisLibraryLoaded() || isMacOSXLibraryLoaded()));

		// The profile lock is applied last, so it wins over both platform and window checks.
		if (!m_sessionInfo.isKVMProfileKeyboardPassthroughModeOverride())
		{
			jCheckBoxPassthroughKeyboard.setEnabled(false);
		}

		// Background refresh cannot be changed on a PPP connection whatever its stored value; the
		// profile lock is then applied on top.
		jCheckBoxBackgroundRefresh.setSelected(m_sessionInfo.isBackgroundRefresh());
		jCheckBoxBackgroundRefresh.setEnabled(!m_applianceSession.isPPPConnection());
		if (!m_sessionInfo.isKVMProfileBackgroundRefreshOverride())
		{
			jCheckBoxBackgroundRefresh.setEnabled(false);
		}
		
		// This keeps the enabled state chosen above for the checkbox and also requires the profile
		// override flag. The status label keeps the earlier state.
		jcbAbsMouseSync.setEnabled(jcbAbsMouseSync.isEnabled() && m_sessionInfo.isKVMProfileAbsMouseSyncCanOverride());

		// Fill menu activation keystroke combobox
		try
		{
			// Index 0 is a "none" entry built from code -1. If building it throws, the exception
			// is swallowed and the list simply starts with the first real keystroke, so index 0
			// then means that key.
			defaultComboBoxModelMenuActivationKeystroke.addElement(new KeyStroke(-1)); // Fake Key - None
		}
		catch (Exception e)
		{
		}
		
		for (int nIndex = 0; nIndex < singleMouseKeyStrokes.length;  nIndex++)
		{
			defaultComboBoxModelMenuActivationKeystroke.addElement( singleMouseKeyStrokes[nIndex]);
		}

		// Select current menu activation key stroke in combobox
		try
		{
			// A null stored key, or a failure reading it, selects index 0. Otherwise the first
			// entry with an equal USB code is selected, and with no match the model's default
			// selection stays.
			KeyStroke	menuActivationKey = m_sessionInfo.getMenuActivationKey();
			
			if (menuActivationKey != null)
			{
				// Compare key stroke in list with key stroke in session info
				for (int nIndex = 0; nIndex < defaultComboBoxModelMenuActivationKeystroke.getSize(); nIndex++)
				{
					Object	modelElement = defaultComboBoxModelMenuActivationKeystroke.getElementAt(nIndex);

					if ((modelElement instanceof KeyStroke) && (((KeyStroke)modelElement).getUsbCode() == menuActivationKey.getUsbCode()))
					{
						jComboBoxMenuActivationKeystroke.setSelectedIndex(nIndex);
						break;
					}
				}
			}
			else
			{
				jComboBoxMenuActivationKeystroke.setSelectedIndex(0);
			}
		} 
		catch (ExceptionRequestFailed e) 
		{
			jComboBoxMenuActivationKeystroke.setSelectedIndex(0);
		}
		
		// disable menu activation key stroke combo box if is not override
		if (!m_sessionInfo.isKVMProfileMenuActivationKeyOverride())
		{
			jComboBoxMenuActivationKeystroke.setEnabled( false);
		}
		
		// Apply starts disabled; the first edit through any handler or listener enables it.
		jButtonApply.setEnabled(false);

		// The appliance name is the single MessageFormat argument to the localized title pattern.
		Object openArguments[] =
		{
			m_applianceSession.getApplianceName()
		};
		setTitle(MessageFormat.format(
				res.getString("JDialogSessionOptions_Session_Options_Title"),
				openArguments));

		// add video quality/connection speed radio buttons to the button group
		m_bgThrottleButtonGroup.add(m_jrbLanConnection);
		m_bgThrottleButtonGroup.add(m_jrbFullT1Connection);
		m_bgThrottleButtonGroup.add(m_jrbT1256Connection);
		m_bgThrottleButtonGroup.add(jm_jrbT1512Connection);

		// setSelected on a radio button fires no ActionEvent, so loading the stored type does not
		// call setConnectionType or mark anything changed.
		setThrottleType(m_sessionInfo.getThrottleType());

		// Built here rather than as a field because its constructor reads macros and major
		// functions from m_sessionInfo and writes m_nMajorFunctionCnt.
		ToolbarTableModel toolbarTableModel = new ToolbarTableModel();

		jTableMajorFunctions.setAutoCreateColumnsFromModel(true);
		jTableMajorFunctions.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		jTableMajorFunctions.getTableHeader().setReorderingAllowed(false);
		jTableMajorFunctions.getTableHeader().setResizingAllowed(true);
		jTableMajorFunctions.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		// The getColumn calls below look columns up by the model's names "Check" and "Icon/Text";
		// JTable.getColumn throws IllegalArgumentException if no column has that identifier.
		jTableMajorFunctions.setModel(toolbarTableModel);
		jTableMajorFunctions.setShowHorizontalLines(false);
		jTableMajorFunctions.setShowVerticalLines(false);		

		// Custom drawing is installed only for the name column; the check column falls back to
		// JTable's Boolean renderer and editor, chosen through getColumnClass.
		jTableMajorFunctions.getColumn("Icon/Text").setCellRenderer(
				new MyTableCellRenderer());
		jTableMajorFunctions.getColumn("Icon/Text").setMinWidth(300);
		jTableMajorFunctions.getColumn("Check").setMinWidth(150);
		jTableMajorFunctions.getColumn("Check").setHeaderRenderer(
				new MyTableHeaderRenderer());
		jTableMajorFunctions.getColumn("Icon/Text").setHeaderRenderer(
				new MyTableHeaderRenderer());
		jTableMajorFunctions.setRowHeight(20);

		// Same blue that MyTableCellRenderer paints behind a selected name, so both columns of a
		// selected row match.
		jTableMajorFunctions.setSelectionBackground(Color.blue);

		// Empty traversal key sets keep Tab and Shift+Tab from leaving the table on their own, so
		// they reach this_keyPressed, which moves focus explicitly.
		jTableMajorFunctions.setFocusTraversalKeys(
				KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS, Collections.EMPTY_SET);
		jTableMajorFunctions.setFocusTraversalKeys(
				KeyboardFocusManager.BACKWARD_TRAVERSAL_KEYS, Collections.EMPTY_SET);

		// Escape, Tab, Right and Enter in the table are handled by this_keyPressed.
		jTableMajorFunctions.addKeyListener(new KeyAdapter()
		{
			public void keyPressed(KeyEvent e)
			{
				this_keyPressed(e);
			}
		});

		// Table changes need no handling here
		toolbarTableModel.addTableModelListener(new TableModelListener()
		{
			public void tableChanged(TableModelEvent e)
			{
				e.getColumn();
				e.getFirstRow();
			}
		});

		// Create listener so we know when the selection changes
		ListSelectionModel listSelectionModel = jTableMajorFunctions
				.getSelectionModel();
		// Any change of row selection marks the dialog changed; clicking a checkbox also selects
		// its row, which is how toolbar check edits enable Apply. Apply clears the selection so
		// that the next click fires again.
		listSelectionModel.addListSelectionListener(new ListSelectionListener()
		{
			public void valueChanged(ListSelectionEvent e)
			{
				m_bSessionInfoChanged = true;

				jButtonApply.setEnabled(true);
			}
		});
		// Separate locks for the function rows and the macro rows, read by
		// ToolbarTableModel.isCellEditable; the whole table is disabled only when both are locked.
		bFunctionsEnabled = m_sessionInfo.isKVMProfileFunctionsOnToolbarOverride();
		
		bMarcosEnabled = m_sessionInfo.isKVMProfileMacroOnToolbarOverride();
		
		if (!bFunctionsEnabled && !bMarcosEnabled)
		{
			jTableMajorFunctions.setEnabled(false);
		}

		// Range 1 to 10 in steps of 1. SpinnerNumberModel's constructor throws
		// IllegalArgumentException if the stored delay lies outside that range.
		SpinnerNumberModel spinnerModel = new SpinnerNumberModel( m_sessionInfo.getToolbarHideDelay(), 1, 10, 1);
		
		jSpinnerToolbarHideDelay.setModel(spinnerModel);

		// The text field inside the spinner's editor; the cast holds because a number model gets a
		// JSpinner.NumberEditor, which extends DefaultEditor.
		jFormatedText = ((JSpinner.DefaultEditor) jSpinnerToolbarHideDelay.getEditor()).getTextField();
		// Every insertion or deletion in the text marks the dialog changed even before the text is
		// committed to the model, which is why ValidSpinnerValue reads the raw text.
		jFormatedText.getDocument().addDocumentListener( new DocumentListener()
				{

					public void changedUpdate(DocumentEvent e)
					{
					}

					public void insertUpdate(DocumentEvent e)
					{
						setEditState();
					}

					public void removeUpdate(DocumentEvent e)
					{
						setEditState();
					}
					
					public void setEditState()
					{
					m_bSessionInfoChanged = true;
					jButtonApply.setEnabled(true);

					}

					
				});
		
		// When focus leaves the field, valid text is committed to the model and invalid text
		// reverts to the last committed value.
		jFormatedText.setFocusLostBehavior( JFormattedTextField.COMMIT_OR_REVERT);									 
		
		// Records each committed value so ValidSpinnerValue can compare it with the text.
		spinnerModel.addChangeListener(new ChangeListener()
		{
			public void stateChanged(ChangeEvent event) 
			{
				m_nSpinnerHideDelayValue = ((Integer) spinnerModel.getValue()).intValue();

				m_bSessionInfoChanged = true;
				
				jButtonApply.setEnabled(true);
			}
		});

		if ( !m_sessionInfo.isKVMProfileToolbarHideDelayOverride())
		{
			jFormatedText.setEnabled(false);
			jSpinnerToolbarHideDelay.setEnabled(false);
		}

		// Resize the dlg to pack components
		pack();

		// Enter in most controls presses OK; the table and the cursor toggle buttons intercept
		// Enter themselves.
		getRootPane().setDefaultButton(jButtonOK);
		
		// set focus on tabbed pane
		jTabbedPaneOptions.requestFocus();
		
		// dont allow dialog resize
		setResizable(false);
		
		// Cleared last, so combobox item events from here on count as user edits.
		m_bInitializing = false;
	}

	/**
	 * Native-library checks used, together with the Windows test, to decide whether keyboard
	 * passthrough can be offered.
	 */
	public boolean isSolarisLibraryLoaded()
	{
		return SolarisLibrary.isLibraryLoaded();
	}

	public boolean isMacOSXLibraryLoaded()
	{
		return MacOSXLibrary.isLibraryLoaded();
	}

	/**
	 * Checks the hide-delay text and stores it into the session info; returns false, after moving
	 * focus to the field, for text that is not an integer or lies outside 1 to 10. Example: "12"
	 * fails the range test; "7" with a committed value of 5 stores 7; "5" with a committed value
	 * of 5 stores 5. OK and Apply call it after the table and gain checks and show a warning when
	 * it fails.
	 */
	public boolean ValidSpinnerValue()
	{
		Document doc = jFormatedText.getDocument();
		
		int getDelay ;
		try
		{
			// Empty or non-integer text throws NumberFormatException, which the catch turns into a
			// false result.
			getDelay = Integer.valueOf(doc.getText(0, doc.getLength()).toString()).intValue();
		}
		catch (Exception e)  // Invalid entry
		{
			Trace.logInfo( TRACE_CONTEXT, "Invalid Delay Value getDelay=" + e.getMessage());
			jFormatedText.requestFocus();
			return false;
		}
				
		if (getDelay > 10 || getDelay < 1)
		{
			Trace.logInfo( TRACE_CONTEXT, "Invalid Delay Value getDelay=" + getDelay);
			jFormatedText.requestFocus();
			return false;
		}
		
		// The text wins when the spinner never reported a value (0) or when the text differs from
		// the committed value, for example text typed but not yet committed because focus never
		// left the field.
		if (m_nSpinnerHideDelayValue < 1 || m_nSpinnerHideDelayValue != getDelay)
		{
			m_sessionInfo.setToolbarHideDelay( getDelay);
		}
		else
		{
			m_sessionInfo.setToolbarHideDelay( m_nSpinnerHideDelayValue);
		}

		return true;
	}
	///
	/// DO NOT USE!!!!
	///
	public JDialogSessionOptions()
	{
		this(null, (ApplianceSession) null, null);
	}

	/**
	 * Creates every component, wires each listener to its handler method and lays out the Mouse,
	 * General and Toolbar tabs. It reads the profile override flags to decide which lock icons to
	 * add, and the session to decide whether the absolute-sync panel and the resync button appear.
	 * Control values are loaded by the constructor afterwards.
	 */
	void jbInit() throws Exception
	{
		// Each lock label shares the one lockicon and a localized tooltip; each is added to the
		// layout only beside a control whose profile override flag is false.
		jLabelImage1 = new JLabel(lockicon);
		jLabelImage1.setToolTipText(res.getString("KVM_PROFILE_OVERRIDE"));
		jLabelImage3 = new JLabel(lockicon);
		jLabelImage3.setToolTipText(res.getString("KVM_PROFILE_OVERRIDE"));
		jLabelImage4 = new JLabel(lockicon);
		jLabelImage4.setToolTipText(res.getString("KVM_PROFILE_OVERRIDE"));
		jLabelImage5 = new JLabel(lockicon);
		jLabelImage5.setToolTipText(res.getString("KVM_PROFILE_OVERRIDE"));
		jLabelImage6 = new JLabel(lockicon);
		jLabelImage6.setToolTipText(res.getString("KVM_PROFILE_OVERRIDE"));
		jLabelImage7 = new JLabel(lockicon);
		jLabelImage7.setToolTipText(res.getString("KVM_PROFILE_OVERRIDE"));
		jLabelImage8 = new JLabel(lockicon);
		jLabelImage8.setToolTipText(res.getString("KVM_PROFILE_OVERRIDE"));
		jlAbsMouseSyncOverride = new JLabel(lockicon);
		jlAbsMouseSyncOverride.setToolTipText(res.getString("KVM_PROFILE_OVERRIDE"));
		
		// The three titled mouse borders share the same etched look; the other section borders
		// start untitled and get their titles further down.
		titledBorderLocalCursor = new TitledBorder(BorderFactory.createEtchedBorder(
				Color.white, new Color(148, 145, 140)), res
				.getString("JDialogSessionOptions_Local_Cursor"));
		titledBorderMouseScaling = new TitledBorder(BorderFactory.createEtchedBorder(
				Color.white, new Color(148, 145, 140)), res
				.getString("JDialogSessionOptions_Mouse_Scaling"));
		titledBorderSingleMouse = new TitledBorder(BorderFactory.createEtchedBorder(
				Color.white, new Color(148, 145, 140)), res
				.getString("JDialogSessionOptions_Single_Mouse_End"));
		titledBorderBackgroundRefresh = new TitledBorder("");
		titledBorderKeyboardPassthrough = new TitledBorder("");
		titledBorder6 = new TitledBorder("");
		titledBorderMenuActivationKeystroke = new TitledBorder("");
		
		titledBorderAbsMouseSync = new TitledBorder(BorderFactory.createEtchedBorder(
				Color.white, new Color(148, 145, 140)), res
				.getString("JDialogSessionOptions_Abs_Mouse_Sync_TB"));
		jPanelMain.setLayout(gridBagLayoutMain);
		jPanelButtons.setLayout(gridBagLayoutButtons);
		jPanelTabs.setLayout(gridBagLayoutTabs);
		// The Help button gets its text, mnemonic and listener only when a help location exists;
		// the button row adds it under the same test.
		if (m_szHelpURL != null && m_szHelpURL.length() > 0)
		{
			String szMnemonic = res
					.getString("JDialogSessionOptions_Help_Mnemonic");
			// Each mnemonic is the first character of a localized string; a missing or empty
			// string leaves the control without one.
			if (szMnemonic != null && szMnemonic.length() > 0)
				jButtonHelp.setMnemonic(szMnemonic.charAt(0));
			jButtonHelp.setText(res.getString("JDialogSessionOptions_Help"));
			jButtonHelp.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					jButtonHelp_actionPerformed(e);
				}
			});
		}
		String szMnemonic = res
				.getString("JDialogSessionOptions_Apply_Mnemonic");
		if (szMnemonic != null && szMnemonic.length() > 0)
			jButtonApply.setMnemonic(szMnemonic.charAt(0));
		jButtonApply.setText(res.getString("JDialogSessionOptions_Apply"));
		jButtonApply.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				jButtonApply_actionPerformed(e);
			}
		});

		jButtonCancel.setText(res.getString("JDialogSessionOptions_Cancel"));
		jButtonCancel.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				jButtonCancel_actionPerformed(e);
			}
		});

		jButtonOK.setText(res.getString("JDialogSessionOptions_OK"));
		jButtonOK.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				jButtonOK_actionPerformed(e);
			}
		});

		jPanelMouse.setLayout(gridBagLayoutMouse);
		// Any hierarchy change of the mouse panel, such as being added to the tab pane or shown,
		// asks for focus on OK.
		jPanelMouse.addHierarchyListener(new HierarchyListener()
		{
			public void hierarchyChanged(HierarchyEvent e)
			{
				Trace.logInfo(TRACE_CONTEXT, "(JDialogSessionOptions) jPanelMouse hierarchy changed");
				jButtonOK.requestDefaultFocus();
			}
		});

		jPanelLocalCursor.setBorder(titledBorderLocalCursor);
		jPanelLocalCursor.setLayout(gridBagLayoutLocalCursor);
		jPanelMouseStuff.setLayout(gridBagLayoutMouseStuff);
		jPanelMouseScaling.setLayout(gridBagLayoutMouseScaling);
		// Under the hide-scaling branding flag the scaling panel gets no border here and no
		// buttons further down.
		if (m_bHideMouseScalingOption == false)
			jPanelMouseScaling.setBorder(titledBorderMouseScaling);
		jPanelSingleMouse.setBorder(titledBorderSingleMouse);
		jPanelSingleMouse.setMinimumSize(new Dimension(223, 80));
		jPanelSingleMouse.setLayout(gridBagLayoutSingleMouse);
		
		jPanelAbsMouseSync.setBorder(titledBorderAbsMouseSync);
		jPanelAbsMouseSync.setLayout(gridBagLayoutAbsMouseSync);

		jToggleButtonLocalCursorNone.setText(res
				.getString("JDialogSessionOptions_None"));
		jToggleButtonLocalCursorNone.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				jToggleButtonLocalCursorNone_actionPerformed(e);
			}
		});
		// Enter on a focused cursor button runs the same handler as a click; as a WHEN_FOCUSED
		// binding it is handled before the window-level default-button binding.
		jToggleButtonLocalCursorNone.registerKeyboardAction(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				jToggleButtonLocalCursorNone_actionPerformed(e);
			} // end of actionPerformed
		}, javax.swing.KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0),
				JComponent.WHEN_FOCUSED);
		jToggleButtonLocalCursorDefault.setText(res
				.getString("JDialogSessionOptions_Default"));
		jToggleButtonLocalCursorDefault
				.addActionListener(new ActionListener()
				{
					public void actionPerformed(ActionEvent e)
					{
						jToggleButtonLocalCursorDefault_actionPerformed(e);
					}
				});
		jToggleButtonLocalCursorDefault
				.registerKeyboardAction(new ActionListener()
				{
					public void actionPerformed(ActionEvent e)
					{
						jToggleButtonLocalCursorDefault_actionPerformed(e);
					} // end of actionPerformed
				}, javax.swing.KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0),
						JComponent.WHEN_FOCUSED);
		// Only this icon load is wrapped in try; a failure is logged and the button is left
		// without an icon.
		try
		{
			jToggleButtonLocalCursorSmallHollow.setIcon(new ImageIcon(
					JDialogSessionOptions.class
							.getResource("images/cursor_small_hollow.gif")));
		}
		catch (Exception e)
		{
			Trace.logError(TRACE_CONTEXT, e.getMessage(), e);
		}
		jToggleButtonLocalCursorSmallHollow
				.addActionListener(new ActionListener()
				{
					public void actionPerformed(ActionEvent e)
					{
						jToggleButtonLocalCursorSmallHollow_actionPerformed(e);
					}
				});
		jToggleButtonLocalCursorSmallHollow
				.registerKeyboardAction(new ActionListener()
				{
					public void actionPerformed(ActionEvent e)
					{
						jToggleButtonLocalCursorSmallHollow_actionPerformed(e);
					} // end of actionPerformed
				}, javax.swing.KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0),
						JComponent.WHEN_FOCUSED);
		jToggleButtonLocalCursorSmallFilled.setIcon(new ImageIcon(
				JDialogSessionOptions.class
						.getResource("images/cursor_small_filled.gif")));
		jToggleButtonLocalCursorSmallFilled
				.addActionListener(new ActionListener()
				{
					public void actionPerformed(ActionEvent e)
					{
						jToggleButtonLocalCursorSmallFilled_actionPerformed(e);
					}
				});
		jToggleButtonLocalCursorSmallFilled
				.registerKeyboardAction(new ActionListener()
				{
					public void actionPerformed(ActionEvent e)
					{
						jToggleButtonLocalCursorSmallFilled_actionPerformed(e);
					} // end of actionPerformed
				}, javax.swing.KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0),
						JComponent.WHEN_FOCUSED);
		jToggleButtonLocalCursorLargeHollow.setIcon(new ImageIcon(
				JDialogSessionOptions.class
						.getResource("images/cursor_big_hollow.gif")));
		jToggleButtonLocalCursorLargeHollow
				.addActionListener(new ActionListener()
				{
					public void actionPerformed(ActionEvent e)
					{
						jToggleButtonLocalCursorLargeHollow_actionPerformed(e);
					}
				});
		jToggleButtonLocalCursorLargeHollow
				.registerKeyboardAction(new ActionListener()
				{
					public void actionPerformed(ActionEvent e)
					{
						jToggleButtonLocalCursorLargeHollow_actionPerformed(e);
					} // end of actionPerformed
				}, javax.swing.KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0),
						JComponent.WHEN_FOCUSED);
		jToggleButtonLocalCursorSmallCross.setIcon(new ImageIcon(
				JDialogSessionOptions.class
						.getResource("images/cursor_small_cross.gif")));
		jToggleButtonLocalCursorSmallCross
				.addActionListener(new ActionListener()
				{
					public void actionPerformed(ActionEvent e)
					{
						jToggleButtonLocalCursorSmallCross_actionPerformed(e);
					}
				});
		jToggleButtonLocalCursorSmallCross
				.registerKeyboardAction(new ActionListener()
				{
					public void actionPerformed(ActionEvent e)
					{
						jToggleButtonLocalCursorSmallCross_actionPerformed(e);
					} // end of actionPerformed
				}, javax.swing.KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0),
						JComponent.WHEN_FOCUSED);
		jToggleButtonLocalCursorLargeCross.setIcon(new ImageIcon(
				JDialogSessionOptions.class
						.getResource("images/cursor_big_cross.gif")));
		jToggleButtonLocalCursorLargeCross
				.addActionListener(new ActionListener()
				{
					public void actionPerformed(ActionEvent e)
					{
						jToggleButtonLocalCursorLargeCross_actionPerformed(e);
					}
				});
		jToggleButtonLocalCursorLargeCross
				.registerKeyboardAction(new ActionListener()
				{
					public void actionPerformed(ActionEvent e)
					{
						jToggleButtonLocalCursorLargeCross_actionPerformed(e);
					} // end of actionPerformed
				}, javax.swing.KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0),
						JComponent.WHEN_FOCUSED);
		// The four scaling radio buttons belong to no ButtonGroup, so each handler clears the
		// other three itself.
		szMnemonic = res
				.getString("JDialogSessionOptions_Default_Mnemonic");
		if (szMnemonic != null && szMnemonic.length() > 0)
			jRadioButtonMouseScalingDefault.setMnemonic(szMnemonic.charAt(0));
		jRadioButtonMouseScalingDefault.setText(res
				.getString("JDialogSessionOptions_Default"));
		jRadioButtonMouseScalingDefault.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				jRadioButtonMouseScalingDefault_actionPerformed(e);
			}
		});
		szMnemonic = res.getString("JDialogSessionOptions_High_Mnemonic");
		if (szMnemonic != null && szMnemonic.length() > 0)
			jRadioButtonMouseScalingHigh.setMnemonic(szMnemonic.charAt(0));
		jRadioButtonMouseScalingHigh.setText(res
				.getString("JDialogSessionOptions_High"));
		jRadioButtonMouseScalingHigh.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				jRadioButtonMouseScalingHigh_actionPerformed(e);
			}
		});
		szMnemonic = res.getString("JDialogSessionOptions_Low_Mnemonic");
		if (szMnemonic != null && szMnemonic.length() > 0)
			jRadioButtonMouseScalingLow.setMnemonic(szMnemonic.charAt(0));
		jRadioButtonMouseScalingLow.setText(res
				.getString("JDialogSessionOptions_Low"));
		jRadioButtonMouseScalingLow.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				jRadioButtonMouseScalingLow_actionPerformed(e);
			}
		});
		szMnemonic = res
				.getString("JDialogSessionOptions_Custom_Mnemonic");
		if (szMnemonic != null && szMnemonic.length() > 0)
			jRadioButtonMouseScalingCustom.setMnemonic(szMnemonic.charAt(0));
		jRadioButtonMouseScalingCustom.setText(res
				.getString("JDialogSessionOptions_Custom"));
		jRadioButtonMouseScalingCustom.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				jRadioButtonMouseScalingCustom_actionPerformed(e);
			}
		});
		jLabelMouseScalingCustomX.setHorizontalAlignment(SwingConstants.RIGHT);
		jLabelMouseScalingCustomX
				.setHorizontalTextPosition(SwingConstants.RIGHT);
		jLabelMouseScalingCustomX.setLabelFor(jTextFieldMouseScalingX);
		jLabelMouseScalingCustomX.setText(res
				.getString("JDialogSessionOptions_X"));
		// Input-method commits and typed keys in either gain field only mark the dialog changed;
		// the text is parsed and checked only when OK or Apply calls setCustomMouseScaleInfo.
		jTextFieldMouseScalingX.addInputMethodListener(new InputMethodListener()
		{
			public void inputMethodTextChanged(InputMethodEvent e)
			{
				jTextFieldMouseScalingX_inputMethodTextChanged(e);
			}

			public void caretPositionChanged(InputMethodEvent e)
			{
			}
		});
		jTextFieldMouseScalingX.addKeyListener(new KeyAdapter()
		{
			public void keyTyped(KeyEvent e)
			{
				jTextFieldMouseScalingX_keyTyped(e);
			}
		});
		jTextFieldMouseScalingX.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				jTextFieldMouseScalingX_actionPerformed(e);
			}
		});
		jLabelMouseScalingY.setHorizontalAlignment(SwingConstants.RIGHT);
		jLabelMouseScalingY
				.setHorizontalTextPosition(SwingConstants.RIGHT);
		jLabelMouseScalingY.setLabelFor(jTextFieldMouseScalingY);
		jLabelMouseScalingY.setText(res
				.getString("JDialogSessionOptions_Y"));
		szMnemonic = res
				.getString("JDialogSessionOptions_Resync_Mnemonic");
		if (szMnemonic != null && szMnemonic.length() > 0)
			jButtonResyncMouse.setMnemonic(szMnemonic.charAt(0));
		jButtonResyncMouse.setText(res
				.getString("JDialogSessionOptions_Resync_Mouse"));
		jButtonResyncMouse.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				jButtonResyncMouse_actionPerformed(e);
			}
		});
		jPanel2.setLayout(gridBagLayout1);
		jLabelSingleMouse.setLabelFor(jComboBoxSingleMouse);
		jLabelSingleMouse.setText(res
				.getString("JDialogSessionOptions_Single_Mouse_Terminating_Keystroke"));
		jComboBoxSingleMouse.setModel(defaultComboBoxModelSingleMouse);
		// The item handler ignores events while m_bInitializing is set and acts only on SELECTED.
		jComboBoxSingleMouse.addItemListener(new ItemListener()
		{
			public void itemStateChanged(ItemEvent e)
			{
				jComboBoxSingleMouse_itemStateChanged(e);
			}
		});
		jTextFieldMouseScalingY.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				jTextFieldMouseScalingY_actionPerformed(e);
			}
		});
		jTextFieldMouseScalingY.addInputMethodListener(new InputMethodListener()
		{
			public void inputMethodTextChanged(InputMethodEvent e)
			{
				jTextFieldMouseScalingY_inputMethodTextChanged(e);
			}

			public void caretPositionChanged(InputMethodEvent e)
			{
			}
		});
		jTextFieldMouseScalingY.addKeyListener(new KeyAdapter()
		{
			public void keyTyped(KeyEvent e)
			{
				jTextFieldMouseScalingY_keyTyped(e);
			}
		});

		jcbAbsMouseSync.setText(res.getString("JDialogSessionOptions_Abs_Mouse_Sync_CB"));
		jcbAbsMouseSync.addActionListener(new ActionListener() 
		{
				public void actionPerformed(ActionEvent e)
				{
					jcbAbsMouseSync_actionPerformed(e);
				}
		});
		jlAbsMouseSyncLabel.setText(res.getString("JDialogSessionOptions_Abs_Mouse_Sync_Label"));
		jlAbsMouseSyncStatus.setHorizontalAlignment(SwingConstants.LEFT);
		// setAbsMouseSyncStatus replaces this text for statuses 0, 1 and 2.
		jlAbsMouseSyncStatus.setText("Test");
		// Null layout, so each connection-speed button below is sized with fixed bounds.
		m_jpConnectionSpeed.setLayout(null);
		m_jrbLanConnection.setText(res
				.getString("JDialogSessionOptions_ENUM_Lan_Full"));
		m_jrbLanConnection.setBounds(new Rectangle(0, 0, 121, 23));
		m_jrbLanConnection.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				m_jrbLanConnection_actionPerformed(e);
			}
		});
		m_jrbFullT1Connection.setText(res
				.getString("JDialogSessionOptions_ENUM_Full_T1"));
		m_jrbFullT1Connection.setBounds(new Rectangle(0, 0, 123, 23));
		m_jrbFullT1Connection.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				m_jrbFullT1Connection_actionPerformed(e);
			}
		});
		jm_jrbT1512Connection.setText(res
				.getString("JDialogSessionOptions_ENUM_Fractional_T1_512"));
		jm_jrbT1512Connection.setBounds(new Rectangle(0, 0, 145, 23));
		jm_jrbT1512Connection.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				jm_jrbT1512Connection_actionPerformed(e);
			}
		});
		m_jrbT1256Connection.setText(res
				.getString("JDialogSessionOptions_ENUM_Fractional_T1_256"));
		m_jrbT1256Connection.setBounds(new Rectangle(0, 0, 145, 23));
		m_jrbT1256Connection.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				m_jrbT1256Connection_actionPerformed(e);
			}
		});
		jPanelGeneral.setLayout(gridBagLayoutGeneral);
		jCheckBoxPassthroughKeyboard
				.setText(res
						.getString("JDialogSessionOptions_Checkbox_Keyboard_Passthrough"));
		jCheckBoxPassthroughKeyboard.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				jCheckBoxPassthroughKeyboard_actionPerformed(e);
			}
		});
		// Passthrough is offered on Windows or when a native keyboard library is loaded; the
		// constructor later recomputes the checkbox's state, while the note label keeps this one.
		jCheckBoxPassthroughKeyboard.setEnabled(OS.isWindows()
				|| LinuxLibrary.isLibraryLoaded() || isSolarisLibraryLoaded()
				|| isMacOSXLibraryLoaded());
		jLabelKeyboardPassthrough.setHorizontalAlignment(SwingConstants.LEFT);
		jLabelKeyboardPassthrough
				.setHorizontalTextPosition(SwingConstants.TRAILING);
		jLabelKeyboardPassthrough
				.setText(res
						.getString("JDialogSessionOptions_Keyboard_Passthrough_Note"));
		jLabelKeyboardPassthrough.setEnabled(OS.isWindows()
				|| LinuxLibrary.isLibraryLoaded() || isSolarisLibraryLoaded()
				|| isMacOSXLibraryLoaded());
		jComboBoxMenuActivationKeystroke
				.setModel(defaultComboBoxModelMenuActivationKeystroke);
		// The action handler is empty; changes to this combobox are stored by the item handler.
		jComboBoxMenuActivationKeystroke.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				jComboBoxMenuActivationKeystroke_actionPerformed(e);
			}
		});
		jComboBoxMenuActivationKeystroke
				.addItemListener(new ItemListener()
				{
					public void itemStateChanged(ItemEvent e)
					{
						jComboBoxMenuActivationKeystroke_itemStateChanged(e);
					}
				});
		jCheckBoxBackgroundRefresh
				.setText(res
						.getString("JDialogSessionOptions_Checkbox_Background_Refresh"));
		jCheckBoxBackgroundRefresh.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				jCheckBoxBackgroundRefresh_actionPerformed(e);
			}
		});
		jPanelToolbar.setLayout(gridBagLayoutToolbar);
		jPanelHideDelay.setLayout(gridBagLayoutHideDelay);
		jLabelHideDelay.setText(res
				.getString("JDialogSessionOptions_Toolbar_Hide_Delay"));
		jLabelSeconds.setText(res
				.getString("JDialogSessionOptions_Seconds"));
		jLabelShowOnToolbar.setRequestFocusEnabled(false);
		jLabelShowOnToolbar.setText(res
				.getString("JDialogSessionOptions_Show_On_Toolbar"));
		jLabelMajorFunctions.setText(res
				.getString("JDialogSessionOptions_Major_Functions"));

		// Panel and scroll pane are both held at 350 by 250, while the two table columns have
		// minimum widths of 150 and 300 with auto-resize off.
		jPanelMajorFunctions.setBorder(BorderFactory.createLineBorder(Color.black));
		jPanelMajorFunctions.setMaximumSize(new Dimension(350, 250));
		jPanelMajorFunctions.setMinimumSize(new Dimension(250, 250));
		jPanelMajorFunctions.setPreferredSize(new Dimension(350, 250));
		jPanelMajorFunctions.setLayout(gridBagLayoutMajorFunctions);
		jTableMajorFunctions.setBackground(Color.white);
		jTableMajorFunctions.setVisible(true);
		jTableMajorFunctions.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		jPanelKeyboardPassthrough.setBorder(titledBorderKeyboardPassthrough);
		jPanelKeyboardPassthrough.setLayout(gridBagLayoutKeyboardPassthrough);
		titledBorderKeyboardPassthrough.setTitle(res
				.getString("JDialogSessionOptions_Keyboard_Passthrough"));
		jPanelMenuActivationKeystroke.setBorder(titledBorderMenuActivationKeystroke);
		jPanelMenuActivationKeystroke.setLayout(gridBagLayoutMenuActivationKeystroke);
		titledBorder6.setTitle("");
		titledBorderMenuActivationKeystroke.setTitle(res
				.getString("JDialogSessionOptions_Menu_Activation_Keystroke"));
		titledBorderBackgroundRefresh.setTitle(res
				.getString("JDialogSessionOptions_Background_Refresh"));
		jPanelBackgroundRefresh.setBorder(titledBorderBackgroundRefresh);
		jPanelBackgroundRefresh.setLayout(gridBagLayoutBackgroundRefresh);
		getContentPane().setLayout(gridBagLayoutContentPane);
		jToggleButtonLocalCursorSmallHollow.setIcon(new ImageIcon(
				JDialogSessionOptions.class
						.getResource("images/cursor_small_hollow.gif")));
		jScrollPaneMajorFunctions.setMaximumSize(new Dimension(350, 250));
		jScrollPaneMajorFunctions.setMinimumSize(new Dimension(350, 250));
		jScrollPaneMajorFunctions.setPreferredSize(new Dimension(350, 250));
		
		jPanelToolbar.setMinimumSize(new Dimension(325, 255));
		jTextFieldMouseScalingX.setMinimumSize(new Dimension(21, 21));
		jTextFieldMouseScalingX.setPreferredSize(new Dimension(21, 21));
		jTextFieldMouseScalingY.setMinimumSize(new Dimension(21, 21));
		jTextFieldMouseScalingY.setPreferredSize(new Dimension(21, 21));
		jPanelMouseScaling.setMinimumSize(new Dimension(130, 156));
		jPanelMouseScaling.setOpaque(true);
		jSpinnerToolbarHideDelay.setMinimumSize(new Dimension(21, 24));
		
		jTabbedPaneOptions.setMinimumSize(new Dimension(400, 292));
		jPanelTabs.setMinimumSize(new Dimension(400, 292));
		jPanelMain.setMinimumSize(new Dimension(500, 360));
		jPanelMouse.setMinimumSize(new Dimension(325, 266));
		jPanelGeneral.setMinimumSize(new Dimension(359, 255));
		// Root layout: jPanelMain holds the tabs in row 0 and the button row in row 1.
		getContentPane().add(
				jPanelMain,
				new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
						GridBagConstraints.CENTER, GridBagConstraints.BOTH,
						new Insets(0, 0, 0, 0), 0, 0));
		jPanelMain.add(jPanelTabs, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
				GridBagConstraints.CENTER, GridBagConstraints.BOTH,
				new Insets(0, 12, 0, 11), 0, 0));
		jPanelTabs.add(jTabbedPaneOptions, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0,
				GridBagConstraints.CENTER, GridBagConstraints.BOTH,
				new Insets(0, 0, 0, 0), 0, 0));
		// Button row: OK, Cancel and Apply in columns 0 to 2 and Help in column 3 when present;
		// the 198-pixel left inset pushes the group to the right.
		jPanelButtons.add(jButtonOK, new GridBagConstraints(0, 0, 1, 1, 0.0,
				0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE,
				new Insets(12, 198, 12, 0), 0, 0));
		jPanelButtons.add(jButtonCancel, new GridBagConstraints(1, 0, 1, 1,
				0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE,
				new Insets(12, 12, 12, 0), 0, 0));
		jPanelButtons.add(jButtonApply, new GridBagConstraints(2, 0, 1, 1, 0.0,
				0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE,
				new Insets(12, 12, 12, 0), 0, 0));
		if (m_szHelpURL != null && m_szHelpURL.length() > 0)
			jPanelButtons.add(jButtonHelp, new GridBagConstraints(3, 0, 1, 1,
					0.0, 0.0, GridBagConstraints.CENTER,
					GridBagConstraints.NONE, new Insets(12, 12, 12, 0), 0, 0));
		// Two-column grid of cursor buttons: row 0 none and default, row 1 small hollow and small
		// filled, row 2 large hollow and small cross, row 3 large cross with the lock icon beside
		// it when locked.
		jPanelLocalCursor.add(jToggleButtonLocalCursorNone,
				new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
						GridBagConstraints.CENTER, GridBagConstraints.BOTH,
						new Insets(8, 7, 0, 0), 0, 0));
		jPanelLocalCursor.add(jToggleButtonLocalCursorDefault,
				new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0,
						GridBagConstraints.CENTER, GridBagConstraints.BOTH,
						new Insets(8, 7, 0, 7), 0, 0));
		jPanelLocalCursor.add(jToggleButtonLocalCursorSmallHollow,
				new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
						GridBagConstraints.CENTER, GridBagConstraints.BOTH,
						new Insets(7, 7, 0, 0), 0, 0));
		jPanelLocalCursor.add(jToggleButtonLocalCursorSmallFilled,
				new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0,
						GridBagConstraints.CENTER, GridBagConstraints.BOTH,
						new Insets(7, 7, 0, 7), 0, 0));
		jPanelLocalCursor.add(jToggleButtonLocalCursorSmallCross,
				new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0,
						GridBagConstraints.CENTER, GridBagConstraints.BOTH,
						new Insets(7, 7, 0, 7), 0, 0));
		jPanelLocalCursor.add(jToggleButtonLocalCursorLargeCross,
				new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0,
						GridBagConstraints.CENTER, GridBagConstraints.BOTH,
						new Insets(7, 7, 9, 0), 0, 0));
		jPanelLocalCursor.add(jToggleButtonLocalCursorLargeHollow,
				new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0,
						GridBagConstraints.EAST, GridBagConstraints.BOTH,
						new Insets(7, 7, 0, 0), 0, 0));
		if (!m_sessionInfo.isKVMProfileLocalCursorTypeOverride())
			jPanelLocalCursor.add(jLabelImage1, new GridBagConstraints(1, 3, 1,
					1, 0.0, 0.0, GridBagConstraints.CENTER,
					GridBagConstraints.BOTH, new Insets(7, 7, 9, 0), 0, 0));
		jPanelMouse.add(jPanelLocalCursor,
				new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0,
						GridBagConstraints.CENTER, GridBagConstraints.BOTH,
						new Insets(12, 12, 11, 0), 0, 0));
		jPanelMouse.add(jPanelMouseStuff, new GridBagConstraints(1, 0, 1, 1,
				1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH,
				new Insets(12, 11, 11, 11), 0, 0));
		if (m_bHideMouseScalingOption == false)
		{
			// Rows 0 to 3 hold Default, High, Low and Custom, each spanning two columns; row 4
			// holds the X label, X field, Y label and Y field.
			jPanelMouseScaling.add(jRadioButtonMouseScalingCustom,
					new GridBagConstraints(0, 3, 2, 1, 0.0, 0.0,
							GridBagConstraints.WEST, GridBagConstraints.NONE,
							new Insets(0, 7, 2, 0), 0, 0));
			jPanelMouseScaling.add(jLabelMouseScalingY, new GridBagConstraints(
					2, 4, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
					GridBagConstraints.NONE, new Insets(3, 12, 5, 0), 0, 0));
			jPanelMouseScaling.add(jTextFieldMouseScalingY,
					new GridBagConstraints(3, 4, 1, 1, 0.0, 0.0,
							GridBagConstraints.WEST,
							GridBagConstraints.HORIZONTAL, new Insets(2, 0, 5,
									8), 10, 0));
			jPanelMouseScaling.add(jTextFieldMouseScalingX,
					new GridBagConstraints(1, 4, 1, 1, 0.0, 0.0,
							GridBagConstraints.WEST,
							GridBagConstraints.HORIZONTAL, new Insets(2, 0, 5,
									0), 0, 0));
			jPanelMouseScaling.add(jLabelMouseScalingCustomX,
					new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0,
							GridBagConstraints.WEST, GridBagConstraints.NONE,
							new Insets(3, 20, 5, 0), 0, 0));
			jPanelMouseScaling.add(jRadioButtonMouseScalingLow,
					new GridBagConstraints(0, 2, 2, 1, 0.0, 0.0,
							GridBagConstraints.WEST, GridBagConstraints.NONE,
							new Insets(0, 7, 4, 0), 0, 0));
			jPanelMouseScaling.add(jRadioButtonMouseScalingHigh,
					new GridBagConstraints(0, 1, 2, 1, 0.0, 0.0,
							GridBagConstraints.WEST, GridBagConstraints.NONE,
							new Insets(0, 7, 4, 0), 0, 0));
			jPanelMouseScaling.add(jRadioButtonMouseScalingDefault,
					new GridBagConstraints(0, 0, 2, 1, 0.0, 0.0,
							GridBagConstraints.WEST, GridBagConstraints.NONE,
							new Insets(5, 7, 4, 0), 0, 0));
		}
		jPanelSingleMouse.add(jLabelSingleMouse, new GridBagConstraints(0, 0,
				1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
				GridBagConstraints.NONE, new Insets(11, 0, 0, 0), 0, 0));
		jPanelSingleMouse.add(jComboBoxSingleMouse, new GridBagConstraints(0,
				1, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
				GridBagConstraints.NONE, new Insets(3, 0, 11, 0), 10, 0));

		// Lock icon sits to the right of the end-key combobox when the profile forbids changing
		// it.
		if (!m_sessionInfo.isKVMProfileSingleCursorTerminateKeyOverride())
		{
			jPanelSingleMouse.add(jLabelImage3, new GridBagConstraints(1, 1, 1,
					1, 0.0, 0.0, GridBagConstraints.WEST,
					GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
			
		}
		// When scaling is hidden, internal padding of 68 by 135 keeps the empty panel about as
		// large as the filled one would be.
		if (m_bHideMouseScalingOption == true)
			jPanelMouseStuff.add(jPanelMouseScaling,
					new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0,
							GridBagConstraints.CENTER, GridBagConstraints.BOTH,
							new Insets(0, 4, 0, 1), 68, 135));
		else
			jPanelMouseStuff.add(jPanelMouseScaling,
					new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0,
							GridBagConstraints.CENTER, GridBagConstraints.BOTH,
							new Insets(0, 4, 7, 1), 0, 0));
		jPanelMouseStuff.add(jPanelSingleMouse, new GridBagConstraints(0, 1, 1,
				1, 1.0, 0.0, GridBagConstraints.CENTER,
				GridBagConstraints.BOTH, new Insets(0, 4, 0, 1), 0, 0));
		jPanelAbsMouseSync.add(jcbAbsMouseSync, new GridBagConstraints(0, 0, 2, 1, 1.0, 0.0, 
				GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(4, 4, 0, 1), 0, 0));
		jPanelAbsMouseSync.add(jlAbsMouseSyncLabel, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, 
				GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(4, 4, 0, 1), 0, 0));
		jPanelAbsMouseSync.add(jlAbsMouseSyncStatus, new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0, 
				GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(4, 4, 0, 1), 0, 0));
		// The lock icon and an empty filler label both sit in column 2, one per row, so the
		// checkbox and status rows keep the same width.
		if (!m_sessionInfo.isKVMProfileAbsMouseSyncCanOverride())
		{
			jPanelAbsMouseSync.add( jlAbsMouseSyncOverride, new GridBagConstraints(2, 0, 1, 1, 0.1, 0.0, 
					GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 5), 0, 0));
			jPanelAbsMouseSync.add( new JLabel(), new GridBagConstraints(2, 1, 1, 1, 0.1, 0.0, 
					GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 5), 0, 0));


		}
		// The absolute-sync panel is shown only when the appliance supports it; the checkbox is
		// still created and loaded by the constructor either way.
		if (m_applianceSession.doesApplianceSupportAbsMouseSync())
		{
			jPanelMouse.add(jPanelAbsMouseSync, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0, 
					GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(6, 12, 11, 0), 0, 0));
		}
		// The resync button is added only when a session status exists and the extension value
		// returned from its getAdsapCert() object is present and at most four bytes long.
		boolean doesDS1800Exists = false;

		// Check for presence of DS1800
		SessionStatus sessionStatus = m_applianceSession.getSessionStatus();
		if (sessionStatus != null)
		{ 
			byte[] baRipID = sessionStatus.getAdsapCert().getExtensionValue(RIP_ID_OID);	
			if (baRipID != null)
			{
				Trace.logInfo(TRACE_CONTEXT, "JDialogSessionOptions" + " baRipID length=" + baRipID.length + " baRipID=" + new String(baRipID));
				if (baRipID.length <= 4)
				{
					doesDS1800Exists = true;
				}
			}
			else
			{
				Trace.logInfo(TRACE_CONTEXT, "JDialogSessionOptions" + " baRipID=" + null);
			}

		}
		if (doesDS1800Exists)
		{
			jPanelMouseStuff.add(jButtonResyncMouse, new GridBagConstraints(0, 2, 1,
					1, 0.0, 0.0, GridBagConstraints.CENTER,
					GridBagConstraints.NONE, new Insets(12, 0, 0, 0), 0, 0));
		}
			
		// Tab order fixes the indexes used elsewhere: Mouse is 0, General 1, Toolbar 2, as the
		// help handler and setCustomMouseScaleInfo expect.
		jTabbedPaneOptions.add(jPanelMouse, res
				.getString("JDialogSessionOptions_Mouse"));
		jPanelMain.add(jPanelButtons, new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0,
				GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(
						7, 12, 12, 11), 0, 0));
		jPanelKeyboardPassthrough.add(jCheckBoxPassthroughKeyboard, new GridBagConstraints(0, 0,
				1, 1, 1.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.HORIZONTAL, new Insets(4, 7, 0, 10), 0, 0));
		if (!m_sessionInfo.isKVMProfileKeyboardPassthroughModeOverride())
		{
			jPanelKeyboardPassthrough.add(jLabelImage4, new GridBagConstraints(1, 0, 1, 1, 0.0,
					0.0, GridBagConstraints.EAST, GridBagConstraints.NONE,
					new Insets(0, 0, 0, 0), 0, 0));
		}
		jPanelKeyboardPassthrough.add(jLabelKeyboardPassthrough, new GridBagConstraints(0, 1, 1,
				1, 1.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.BOTH, new Insets(0, 22, 8, 12), 0, 0));
		// General tab stacks passthrough, menu activation key and background refresh in rows 0 to
		// 2.
		jPanelGeneral.add(jPanelKeyboardPassthrough, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0,
				GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(
						5, 12, 0, 12), 0, 2));
		jPanelMenuActivationKeystroke.add(jComboBoxMenuActivationKeystroke,
				new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0,
						GridBagConstraints.WEST, GridBagConstraints.NONE,
						new Insets(12, 14, 19, 0), 0, 0));
		if (!m_sessionInfo.isKVMProfileMenuActivationKeyOverride())
		{
			jPanelMenuActivationKeystroke.add(jLabelImage5, new GridBagConstraints(1, 0, 1, 1, 0.0,
					0.0, GridBagConstraints.EAST, GridBagConstraints.NONE,
					new Insets(0, 0, 0, 0), 0, 0));
		}
		
		jPanelGeneral.add(jPanelMenuActivationKeystroke, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0,
				GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(
						10, 12, 0, 12), 0, 0));
		jPanelBackgroundRefresh.add(jCheckBoxBackgroundRefresh, new GridBagConstraints(0, 0, 1,
				1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
				new Insets(4, 7, 12, 0), 0, 0));
		if (!m_sessionInfo.isKVMProfileBackgroundRefreshOverride())
		{
			jPanelBackgroundRefresh.add(jLabelImage6, new GridBagConstraints(1, 0, 1, 1, 0.0,
					0.0, GridBagConstraints.EAST, GridBagConstraints.NONE,
					new Insets(0, 0, 0, 0), 0, 0));
		}
		
		jPanelGeneral.add(jPanelBackgroundRefresh, new GridBagConstraints(0, 2, 1, 1, 1.0, 0.0,
				GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(
						10, 12, 6, 12), 0, 0));

		jTabbedPaneOptions.add(jPanelGeneral, res
				.getString("JDialogSessionOptions_SessionOptions_General"));



		jTabbedPaneOptions.add(jPanelToolbar, res
				.getString("JDialogSessionOptions_Toolbar"));


		// Hide-delay panel: the caption in row 0, spinner and seconds label in row 1, and lock
		// icons in rows 2 and 3 when locked.
		jPanelHideDelay.add(jSpinnerToolbarHideDelay, new GridBagConstraints(0, 1, 1, 1, 0.0,
				0.0, GridBagConstraints.EAST, GridBagConstraints.NONE,
				new Insets(0, 0, 12, 0), 8, 0));
		jPanelHideDelay.add(jLabelSeconds, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.NONE,
				new Insets(0, 2, 2, 10), 0, 0));
		if (!m_sessionInfo.isKVMProfileToolbarHideDelayOverride())
		{
			jPanelHideDelay.add(jLabelImage7, new GridBagConstraints(1, 2, 1, 1, 0.0,
					0.0, GridBagConstraints.EAST, GridBagConstraints.NONE,
					new Insets(0, 0, 0, 0), 0, 0));
		}
		// One lock icon stands for the table; it appears when either the function rows or the
		// macro rows are locked.
		if (!m_sessionInfo.isKVMProfileFunctionsOnToolbarOverride()
				|| !m_sessionInfo.isKVMProfileMacroOnToolbarOverride())
		{
			jPanelHideDelay.add(jLabelImage8, new GridBagConstraints(0, 3, 1, 1, 0.0,
					0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
					new Insets(60, 0, 0, 0), 0, 0));
		}
		jPanelHideDelay.add(jLabelHideDelay, new GridBagConstraints(0, 0, 2, 1, 0.0, 0.0,
				GridBagConstraints.CENTER, GridBagConstraints.BOTH,
				new Insets(7, 0, 0, 0), 0, 0));
		// The large bottom inset keeps the hide-delay block pinned near the top of the tab, beside
		// the table on its left.
		jPanelToolbar.add(jPanelHideDelay, new GridBagConstraints(1, 0, 1, 1, .75, 1.0,
				GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
				new Insets(11, 9, 189, 0), 0, 1));
		jPanelMajorFunctions.setVisible(true);
		jPanelToolbar.add(jPanelMajorFunctions, new GridBagConstraints(0, 0, 1, 1, .25, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.BOTH,
				new Insets(11, 13, 4, 0), 0, 0));
		jScrollPaneMajorFunctions.setViewportView(jTableMajorFunctions);
		jScrollPaneMajorFunctions
				.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
		jPanelMajorFunctions.add(jScrollPaneMajorFunctions, new GridBagConstraints(0, 0, 1,
				1, 1.0, 1.0, GridBagConstraints.WEST,
				GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));

	}

	JPanel jPanelGeneral = new JPanel();

	JCheckBox jCheckBoxPassthroughKeyboard = new JCheckBox();

	JCheckBox jCheckBoxBackgroundRefresh = new JCheckBox();

	JLabel jLabelKeyboardPassthrough = new JLabel();

	JLabel jLabelBackgroundRefresh = new JLabel();

	JPanel jPanelToolbar = new JPanel();

	JPanel jPanelHideDelay = new JPanel();

	JLabel jLabelHideDelay = new JLabel();

	JSpinner jSpinnerToolbarHideDelay = new JSpinner();

	JLabel jLabelSeconds = new JLabel();

	JLabel jLabelShowOnToolbar = new JLabel();

	JLabel jLabelMajorFunctions = new JLabel();

	JLabel jLabelImage1 = new JLabel();

	JLabel jLabelImage3 = new JLabel();

	JLabel jLabelImage4 = new JLabel();

	JLabel jLabelImage5 = new JLabel();
	
	JLabel jLabelImage6 = new JLabel();
	
	JLabel jLabelImage7 = new JLabel();
	
	JLabel jLabelImage8 = new JLabel();

	int m_nSelectedRowTableMajorFunctions = -1;

	JPanel jPanelMajorFunctions = new JPanel();

	JScrollPane jScrollPaneMajorFunctions = new JScrollPane();

	JTable jTableMajorFunctions = new JTable();

	JPanel jPanelKeyboardPassthrough = new JPanel();

	JPanel jPanelBackgroundRefresh = new JPanel();

	TitledBorder titledBorderBackgroundRefresh;

	TitledBorder titledBorderKeyboardPassthrough;

	JPanel jPanelMenuActivationKeystroke = new JPanel();

	TitledBorder titledBorder6;

	TitledBorder titledBorderMenuActivationKeystroke;

	JComboBox jComboBoxMenuActivationKeystroke = new JComboBox();

	DefaultComboBoxModel defaultComboBoxModelMenuActivationKeystroke = new DefaultComboBoxModel();

	/**
	 * Spinner's text field, set by the constructor; ValidSpinnerValue reads it and Tab from the
	 * table moves focus to it.
	 */
	JFormattedTextField jFormatedText;
	
	JCheckBox jcbAbsMouseSync = new JCheckBox();
	
	JLabel jlAbsMouseSyncLabel = new JLabel();
	
	JLabel jlAbsMouseSyncStatus = new JLabel();
	
	JLabel jlAbsMouseSyncOverride = new JLabel();

	GridBagLayout gridBagLayoutMajorFunctions = new GridBagLayout();

	GridBagLayout gridBagLayoutHideDelay = new GridBagLayout();

	GridBagLayout gridBagLayoutBackgroundRefresh = new GridBagLayout();

	GridBagLayout gridBagLayoutMenuActivationKeystroke = new GridBagLayout();

	GridBagLayout gridBagLayoutKeyboardPassthrough = new GridBagLayout();

	GridBagLayout gridBagLayoutGeneral = new GridBagLayout();

	GridBagLayout gridBagLayoutSingleMouse = new GridBagLayout();

	GridBagLayout gridBagLayoutMouseScaling = new GridBagLayout();

	GridBagLayout gridBagLayoutMouseStuff = new GridBagLayout();

	GridBagLayout gridBagLayoutLocalCursor = new GridBagLayout();

	GridBagLayout gridBagLayoutMouse = new GridBagLayout();

	GridBagLayout gridBagLayoutTabs = new GridBagLayout();

	GridBagLayout gridBagLayoutMain = new GridBagLayout();

	GridBagLayout gridBagLayoutContentPane = new GridBagLayout();

	GridBagLayout gridBagLayoutButtons = new GridBagLayout();

	GridBagLayout gridBagLayoutToolbar = new GridBagLayout();

	GridBagLayout gridBagLayoutAbsMouseSync = new GridBagLayout();

	/**
	 * Field initialisers run before the constructor body, so this icon is loaded before jbInit
	 * builds the lock labels.
	 */
	ImageIcon lockicon = new ImageIcon(JDialogSessionOptions.class
			.getResource("images/profile-locked.gif"));

	/**
	 * Whether function rows may have their checkbox edited; the constructor sets it from the
	 * profile flag.
	 */
	boolean bFunctionsEnabled = true;

	/**
	 * Whether macro rows may have their checkbox edited; the constructor sets it from the profile
	 * flag.
	 */
	boolean bMarcosEnabled = true;

	// Toolbar Major Functions table Model
	public class ToolbarTableModel extends AbstractTableModel
	{
		/**
		 * Names double as column identifiers, which the dialog's constructor uses in its getColumn
		 * lookups.
		 */
		private String[] columnNamesMajorFunctions =
		{
			"Check", "Icon/Text"
		};

		/**
		 * One row per item: a Boolean on-toolbar flag in column 0 and the MajorFunction or
		 * KeyboardMacro itself in column 1, functions first, then macros.
		 */
		private Object[][] dataMajorFunctions;

		/**
		 * First macro row index; isCellEditable uses it to tell which lock flag applies to a row.
		 */
		private int nFunctionLength = 0;
		
		/**
		 * Gathers macros with an icon index of 0 or more, sorts them and all major functions by
		 * name with the locale's Collator, then fills the rows. Example: functions named B and A,
		 * and macros Z, Q, Y with icon indexes 3, -1 and 5 give rows A, B, Y, Z and a boundary of
		 * 2.
		 */
		public ToolbarTableModel()
		{
			Collator collator = Collator.getInstance();
			
			int nDataSize = 0;

			KeyboardMacro keyboardMacros[] = m_sessionInfo
					.getMacros(true/* bUseProfile */, true/* bFull */);
			
			Vector macrosOnToolbar = new Vector();
			for (int nMacroIndex = 0; nMacroIndex < keyboardMacros.length; nMacroIndex++)
			{
				KeyboardMacro macro = keyboardMacros[nMacroIndex];
				// Macros with a negative icon index have no toolbar icon and get no row at all.
				if (macro.getIconIndex() >= 0)
				{
					macrosOnToolbar.add(macro);
				}
			}
			
			// Sort list 
			for (int i = 0;  i < macrosOnToolbar.size() - 1;  i++)
			{
				// Bubble sort: size minus one passes over adjacent pairs, swapping when the
				// Collator orders the first name after the second; names that compare equal keep
				// their order.
				for (int k = 0;  k < macrosOnToolbar.size() - 1;  k++)
				{
					KeyboardMacro macro1 = (KeyboardMacro)macrosOnToolbar.get( k);
					KeyboardMacro macro2 = (KeyboardMacro)macrosOnToolbar.get( k + 1);

					if (collator.compare( macro1.getName(), macro2.getName()) > 0)
					{
						KeyboardMacro temp = (KeyboardMacro)macrosOnToolbar.get( k);
						macrosOnToolbar.setElementAt( macrosOnToolbar.get( k + 1), k);
						macrosOnToolbar.setElementAt( temp, k + 1);
					}
				}
			}

			// All major functions are listed, not only those already on the toolbar, so each one
			// can be checked or unchecked.
			MajorFunction majorFunctions[] = m_sessionInfo
					.getMajorFunctions(false/* bOnToolbarOnly */);
			
			// Sort list
			for (int i = 0;  i < majorFunctions.length - 1;  i++)
			{
				for (int k = 0;  k < majorFunctions.length - 1;  k++)
				{
					if (collator.compare( majorFunctions[k].getName(), majorFunctions[k + 1].getName()) > 0)
					{
						MajorFunction temp = majorFunctions[k];
						majorFunctions[k] = majorFunctions[k + 1];
						majorFunctions[k + 1] = temp;
					}
				}
			}
			
			// Also written into the enclosing dialog's field, which is what the dialog reads as
			// the function count.
			m_nMajorFunctionCnt = majorFunctions.length;
			
			nDataSize = m_nMajorFunctionCnt + macrosOnToolbar.size();
			dataMajorFunctions = new Object[nDataSize][2];
			for (int i = 0; i < majorFunctions.length; i++)
			{
				// The check column starts from each item's current toolbar flag.
				dataMajorFunctions[i][0] = new Boolean(majorFunctions[i]
						.isOnToolbar());
				dataMajorFunctions[i][1] = majorFunctions[i];
			}
			
			for (int i = 0; i < macrosOnToolbar.size(); i++)
			{
				dataMajorFunctions[m_nMajorFunctionCnt + i][0] = new Boolean( ((KeyboardMacro)macrosOnToolbar.get( i)).isMacroOnToolbar());
				dataMajorFunctions[m_nMajorFunctionCnt + i][1] = (KeyboardMacro)macrosOnToolbar.get( i);
			}
			
			nFunctionLength = m_nMajorFunctionCnt;
		}

		public int getColumnCount()
		{
			return columnNamesMajorFunctions.length;
		}

		public int getRowCount()
		{
			return dataMajorFunctions.length;

		}

		public String getColumnName(int col)
		{
			return columnNamesMajorFunctions[col];
		}

		public Object getValueAt(int row, int col)
		{
			return dataMajorFunctions[row][col];
		}

		/**
		 * The class is taken from row 0, so column 0 reports Boolean and JTable picks its checkbox
		 * renderer and editor.
		 */
		public Class getColumnClass(int c)
		{
			return getValueAt(0, c).getClass();
		}

		/**
		 * Only the check column is editable, and only in a row group whose lock allows it: rows
		 * below nFunctionLength follow bFunctionsEnabled, the rest bMarcosEnabled. Example: with a
		 * boundary of 4 and bMarcosEnabled false, row 5 is read-only while row 2 stays editable.
		 */
		public boolean isCellEditable(int row, int col)
		{
			if (col == 0) // Functions checkbox column
			{
				if (!bFunctionsEnabled && row < nFunctionLength)
				{
					return false;
				}
				else if (!bMarcosEnabled && row >= nFunctionLength)
				{
					return false;
				}
				return true;
				
			}
			else
			{
				return false;
			}
		}

		/**
		 * Called by the checkbox editor; the new flag stays in this model until
		 * ThreadSavePersistentData copies it into the item and the session info.
		 */
		public void setValueAt(Object value, int row, int col)
		{
			dataMajorFunctions[row][col] = value;
			fireTableCellUpdated(row, col);
		}
	}

	public class MyTableCellRenderer implements TableCellRenderer
	{
		/**
		 * Builds a new label on every call from the item's name and icon, blue on white or white
		 * on blue when selected. Returns null for any column other than 1 or any other value type.
		 */
		public Component getTableCellRendererComponent(JTable table,
				Object value, boolean isSelected, boolean hasFocus, int row,
				int column)
		{
			if (column == 1)
			{
				if (value instanceof MajorFunction)
				{
					MajorFunction majorFunction = (MajorFunction) value;

					String name = majorFunction.getName();
					JLabel jLabel = new JLabel(name, m_icons.getIcon(majorFunction.getIconIndex()), SwingConstants.LEFT);
					jLabel.setOpaque(true);
					jLabel.setBackground(isSelected ? Color.blue : Color.white);
					jLabel.setForeground(isSelected ? Color.white : Color.blue);
					jLabel.setIconTextGap(5);

					return jLabel;
				}
				if (value instanceof KeyboardMacro)
				{
					KeyboardMacro keyboardMacro = (KeyboardMacro) value;

					String name = keyboardMacro.getName();
					Icon icon = m_icons
							.getIcon(keyboardMacro.getIconIndex());
					JLabel jLabel = new JLabel(name, icon, SwingConstants.LEFT);
					jLabel.setOpaque(true);
					jLabel.setBackground(isSelected ? Color.blue : Color.white);
					jLabel.setForeground(isSelected ? Color.white : Color.blue);
					jLabel.setIconTextGap(5);

					return jLabel;
				}
			}
			return null;
		}
	}

	public class MyTableHeaderRenderer extends JLabel implements
			TableCellRenderer
	{
		/**
		 * The constructor installs a separate instance on each column, so the alignment and text
		 * set for one header never carry over to the other.
		 */
		public Component getTableCellRendererComponent(JTable table,
				Object value, boolean isSelected, boolean hasFocus, int row,
				int column)
		{
			if (column == 0)
			{
				setText(res
						.getString("JDialogSessionOptions_Display_On_Toolbar"));
				setHorizontalAlignment(SwingConstants.CENTER);
				setBorder(BorderFactory.createRaisedBevelBorder());
			}
			else
			{
				setText(res.getString("JDialogSessionOptions_Function"));
				setBorder(BorderFactory.createRaisedBevelBorder());
			}

			return this;
		}
	}

	/**
	 * The seven cursor handlers share one pattern: select their own button, clear the other six
	 * because no ButtonGroup does it, write their cursor type, then mark the dialog changed. A
	 * click or Enter (through registerKeyboardAction) calls them.
	 */
	void jToggleButtonLocalCursorNone_actionPerformed(ActionEvent e)
	{
		jToggleButtonLocalCursorNone.setSelected(true);
		jToggleButtonLocalCursorDefault.setSelected(false);
		jToggleButtonLocalCursorSmallHollow.setSelected(false);
		jToggleButtonLocalCursorSmallFilled.setSelected(false);
		jToggleButtonLocalCursorLargeHollow.setSelected(false);
		jToggleButtonLocalCursorSmallCross.setSelected(false);
		jToggleButtonLocalCursorLargeCross.setSelected(false);

		try
		{
			// A failed write is only logged; the buttons and the changed flag are still updated,
			// so the dialog can show a shape the session info did not accept.
			m_sessionInfo.setLocalCursorType(0);
		}
		catch (Exception exception)
		{
			Trace.logError(TRACE_CONTEXT, exception.getMessage(), exception);
		}

		m_bSessionInfoChanged = true;
		jButtonApply.setEnabled(true);

	}

	/**
	 * Writes cursor type 1, which the constructor maps back to this button.
	 */
	void jToggleButtonLocalCursorDefault_actionPerformed(ActionEvent e)
	{
		jToggleButtonLocalCursorNone.setSelected(false);
		jToggleButtonLocalCursorDefault.setSelected(true);
		jToggleButtonLocalCursorSmallHollow.setSelected(false);
		jToggleButtonLocalCursorSmallFilled.setSelected(false);
		jToggleButtonLocalCursorLargeHollow.setSelected(false);
		jToggleButtonLocalCursorSmallCross.setSelected(false);
		jToggleButtonLocalCursorLargeCross.setSelected(false);

		try
		{
			m_sessionInfo
					.setLocalCursorType(1);
		}
		catch (Exception exception)
		{
			Trace.logError(TRACE_CONTEXT, exception.getMessage(), exception);
		}

		m_bSessionInfoChanged = true;
		jButtonApply.setEnabled(true);

	}

	/**
	 * Writes cursor type 2, the small hollow shape.
	 */
	void jToggleButtonLocalCursorSmallHollow_actionPerformed(ActionEvent e)
	{
		jToggleButtonLocalCursorNone.setSelected(false);
		jToggleButtonLocalCursorDefault.setSelected(false);
		jToggleButtonLocalCursorSmallHollow.setSelected(true);
		jToggleButtonLocalCursorSmallFilled.setSelected(false);
		jToggleButtonLocalCursorLargeHollow.setSelected(false);
		jToggleButtonLocalCursorSmallCross.setSelected(false);
		jToggleButtonLocalCursorLargeCross.setSelected(false);

		try
		{
			m_sessionInfo
					.setLocalCursorType(2);
		}
		catch (Exception exception)
		{
			Trace.logError(TRACE_CONTEXT, exception.getMessage(), exception);
		}

		m_bSessionInfoChanged = true;
		jButtonApply.setEnabled(true);

	}

	/**
	 * Writes cursor type 3, the small filled shape.
	 */
	void jToggleButtonLocalCursorSmallFilled_actionPerformed(ActionEvent e)
	{
		jToggleButtonLocalCursorNone.setSelected(false);
		jToggleButtonLocalCursorDefault.setSelected(false);
		jToggleButtonLocalCursorSmallHollow.setSelected(false);
		jToggleButtonLocalCursorSmallFilled.setSelected(true);
		jToggleButtonLocalCursorLargeHollow.setSelected(false);
		jToggleButtonLocalCursorSmallCross.setSelected(false);
		jToggleButtonLocalCursorLargeCross.setSelected(false);

		try
		{
			m_sessionInfo
					.setLocalCursorType(3);
		}
		catch (Exception exception)
		{
			Trace.logError(TRACE_CONTEXT, exception.getMessage(), exception);
		}

		m_bSessionInfoChanged = true;
		jButtonApply.setEnabled(true);

	}

	/**
	 * Writes cursor type 4, the large hollow shape.
	 */
	void jToggleButtonLocalCursorLargeHollow_actionPerformed(ActionEvent e)
	{
		jToggleButtonLocalCursorNone.setSelected(false);
		jToggleButtonLocalCursorDefault.setSelected(false);
		jToggleButtonLocalCursorSmallHollow.setSelected(false);
		jToggleButtonLocalCursorSmallFilled.setSelected(false);
		jToggleButtonLocalCursorLargeHollow.setSelected(true);
		jToggleButtonLocalCursorSmallCross.setSelected(false);
		jToggleButtonLocalCursorLargeCross.setSelected(false);

		try
		{
			m_sessionInfo
					.setLocalCursorType(4);
		}
		catch (Exception exception)
		{
			Trace.logError(TRACE_CONTEXT, exception.getMessage(), exception);
		}

		m_bSessionInfoChanged = true;
		jButtonApply.setEnabled(true);

	}

	/**
	 * Writes cursor type 5, the small cross shape.
	 */
	void jToggleButtonLocalCursorSmallCross_actionPerformed(ActionEvent e)
	{
		jToggleButtonLocalCursorNone.setSelected(false);
		jToggleButtonLocalCursorDefault.setSelected(false);
		jToggleButtonLocalCursorSmallHollow.setSelected(false);
		jToggleButtonLocalCursorSmallFilled.setSelected(false);
		jToggleButtonLocalCursorLargeHollow.setSelected(false);
		jToggleButtonLocalCursorSmallCross.setSelected(true);
		jToggleButtonLocalCursorLargeCross.setSelected(false);

		try
		{
			m_sessionInfo
					.setLocalCursorType(5);
		}
		catch (Exception exception)
		{
			Trace.logError(TRACE_CONTEXT, exception.getMessage(), exception);
		}

		m_bSessionInfoChanged = true;
		jButtonApply.setEnabled(true);

	}

	/**
	 * Writes cursor type 6, the large cross shape.
	 */
	void jToggleButtonLocalCursorLargeCross_actionPerformed(ActionEvent e)
	{
		jToggleButtonLocalCursorNone.setSelected(false);
		jToggleButtonLocalCursorDefault.setSelected(false);
		jToggleButtonLocalCursorSmallHollow.setSelected(false);
		jToggleButtonLocalCursorSmallFilled.setSelected(false);
		jToggleButtonLocalCursorLargeHollow.setSelected(false);
		jToggleButtonLocalCursorSmallCross.setSelected(false);
		jToggleButtonLocalCursorLargeCross.setSelected(true);

		try
		{
			m_sessionInfo
					.setLocalCursorType(6);
		}
		catch (Exception exception)
		{
			Trace.logError(TRACE_CONTEXT, exception.getMessage(), exception);
		}

		m_bSessionInfoChanged = true;
		jButtonApply.setEnabled(true);

	}

	/**
	 * Default preset: scale type 0 with both live gains 1.0; the custom gains and their fields are
	 * left untouched.
	 */
	void jRadioButtonMouseScalingDefault_actionPerformed(ActionEvent e)
	{
		jRadioButtonMouseScalingDefault.setSelected(true);
		jRadioButtonMouseScalingHigh.setSelected(false);
		jRadioButtonMouseScalingLow.setSelected(false);
		jRadioButtonMouseScalingCustom.setSelected(false);
		jTextFieldMouseScalingX.setEnabled(false);
		jTextFieldMouseScalingY.setEnabled(false);

		try
		{
			m_sessionInfo
					.setMouseScaleType(0);
			m_sessionInfo.setMouseXGain(1.0);
			m_sessionInfo.setMouseYGain(1.0);
		}
		catch (Exception exception)
		{
			Trace.logError(TRACE_CONTEXT, exception.getMessage(), exception);
		}

		m_bSessionInfoChanged = true;
		jButtonApply.setEnabled(true);
	}

	/**
	 * High preset: scale type 2 with both gains 2.0.
	 */
	void jRadioButtonMouseScalingHigh_actionPerformed(ActionEvent e)
	{
		jRadioButtonMouseScalingDefault.setSelected(false);
		jRadioButtonMouseScalingHigh.setSelected(true);
		jRadioButtonMouseScalingLow.setSelected(false);
		jRadioButtonMouseScalingCustom.setSelected(false);
		jTextFieldMouseScalingX.setEnabled(false);
		jTextFieldMouseScalingY.setEnabled(false);

		try
		{
			m_sessionInfo
					.setMouseScaleType(2);
			m_sessionInfo.setMouseXGain(2.0);
			m_sessionInfo.setMouseYGain(2.0);
		}
		catch (Exception exception)
		{
			Trace.logError(TRACE_CONTEXT, exception.getMessage(), exception);
		}

		m_bSessionInfoChanged = true;
		jButtonApply.setEnabled(true);
	}

	/**
	 * Low preset: scale type 1 with both gains 0.5. Type numbers do not follow button order, since
	 * Low is 1 and High is 2.
	 */
	void jRadioButtonMouseScalingLow_actionPerformed(ActionEvent e)
	{
		jRadioButtonMouseScalingDefault.setSelected(false);
		jRadioButtonMouseScalingHigh.setSelected(false);
		jRadioButtonMouseScalingLow.setSelected(true);
		jRadioButtonMouseScalingCustom.setSelected(false);
		jTextFieldMouseScalingX.setEnabled(false);
		jTextFieldMouseScalingY.setEnabled(false);
		
		try
		{
			m_sessionInfo
					.setMouseScaleType(1);
			m_sessionInfo.setMouseXGain(0.5);
			m_sessionInfo.setMouseYGain(0.5);
		}
		catch (Exception exception)
		{
			Trace.logError(TRACE_CONTEXT, exception.getMessage(), exception);
		}

		m_bSessionInfoChanged = true;
		jButtonApply.setEnabled(true);
	}

	/**
	 * Custom: scale type 3 with the live gains copied from the stored custom gains. The text
	 * fields are not read here; OK and Apply parse and store them through setCustomMouseScaleInfo.
	 */
	void jRadioButtonMouseScalingCustom_actionPerformed(ActionEvent e)
	{
		jRadioButtonMouseScalingDefault.setSelected(false);
		jRadioButtonMouseScalingHigh.setSelected(false);
		jRadioButtonMouseScalingLow.setSelected(false);
		jRadioButtonMouseScalingCustom.setSelected(true);

		jTextFieldMouseScalingX.setEnabled(true);
		jTextFieldMouseScalingY.setEnabled(true);
		
		try
		{
			m_sessionInfo
					.setMouseScaleType(3);
			m_sessionInfo.setMouseXGain(
						m_sessionInfo.getMouseCustomXGain());
			m_sessionInfo.setMouseYGain(
					m_sessionInfo.getMouseCustomYGain());
		}
		catch (Exception exception)
		{
			Trace.logError(TRACE_CONTEXT, exception.getMessage(), exception);
		}

		m_bSessionInfoChanged = true;
		jButtonApply.setEnabled(true);
	}

	/**
	 * Parses both gain fields and accepts only 0.25 to 3.0 inclusive for each; an out-of-range
	 * value is sent to the same catch as unparsable text by throwing NumberFormatException.
	 * Example: X "1.5" with Y "3.5" fails, the Mouse tab is selected, the message is shown and
	 * false stops the caller before saving. A setter failure is only logged and still returns
	 * true.
	 */
	private boolean setCustomMouseScaleInfo()
	{
		boolean	bSuccess = false;
		
		try
		{
			// Double parsing trims surrounding whitespace and accepts forms such as "1e0"; empty
			// text throws, and "NaN" parses but fails every range comparison, so it is rejected as
			// well.
			double	gainX = (new Double(jTextFieldMouseScalingX.getText())).doubleValue();
			double	gainY = (new Double(jTextFieldMouseScalingY.getText())).doubleValue();

			if ((gainX >= 0.25) && (gainX <= 3.0) &&
				(gainY >= 0.25) && (gainY <= 3.0))
			{
				try
				{
					m_sessionInfo.setMouseCustomXGain(gainX);
					m_sessionInfo.setMouseXGain(gainX);
					m_sessionInfo.setMouseCustomYGain(gainY);
					m_sessionInfo.setMouseYGain(gainY);
				}
				catch (Exception exception)
				{
					Trace.logError(TRACE_CONTEXT, exception.getMessage(), exception);
				}
				
				bSuccess = true;
			}
			else
			{
				throw new NumberFormatException();
			}
		}
	    catch (NumberFormatException exception)
	    {
			jTabbedPaneOptions.setSelectedIndex(0);
			Message.show(this, res.getString("JDialogSessionOptions_Custom_Mouse_Scaling_1"));
	    }
	    
	    return bSuccess;
	}

	/**
	 * Counts checked rows and fails on the eleventh, showing a message first; ten or fewer pass,
	 * including none. Every check-column value must be a Boolean for the cast.
	 */
	boolean isFunctionTableValid()
	{
		ToolbarTableModel tableModel = 
			(ToolbarTableModel)jTableMajorFunctions.getModel();
		
		int	nNumSelectedItems = 0;
		boolean bValid = true;
		
		for (int i = 0; i < tableModel.getRowCount(); i++)
		{
			if (((Boolean)tableModel.getValueAt(i, 0/*column*/)).booleanValue() == true)  // Selected for toolbar
			{
				if (++nNumSelectedItems > 10)
				{
					JOptionPane.showMessageDialog(
							getParent(),
							res.getString("JDialogSessionOptions_Too_Many_Toolbar_Buttons"),
							res.getString("JDialogSessionOptions_Too_Many_Toolbar_Buttons_Title"),
							JOptionPane.INFORMATION_MESSAGE);
					bValid = false;
					break;
				}
			}
		}
		
		return bValid;
	}
	
	/**
	 * Maps sync status 0, 1 and 2 to their localized labels; any other status leaves the label
	 * text unchanged.
	 */
	private void setAbsMouseSyncStatus()
	{
		switch (m_applianceSession.getAbsMouseSyncStatus())
		{
			case 0:
				jlAbsMouseSyncStatus.setText(res.getString("JDialogSessionOptions_Abs_Mouse_Sync_ND"));
				break;
			case 1:
				jlAbsMouseSyncStatus.setText(res.getString("JDialogSessionOptions_Abs_Mouse_Sync_Synced"));
				break;
			case 2:
				jlAbsMouseSyncStatus.setText(res.getString("JDialogSessionOptions_Abs_Mouse_Sync_Not_Synced"));
				break;
				
			default:
				break;
		}
	}

	/**
	 * With no edits it hides, terminates the session info and disposes at once. With edits it runs
	 * the same three checks as Apply, in the same order, each returning with the dialog still
	 * open; then it starts the save thread in closing mode, and RunnableInvokeLater hides and
	 * disposes the dialog later. m_bSessionInfoChanged stays set.
	 */
	void jButtonOK_actionPerformed(ActionEvent e)
	{
		if (m_bSessionInfoChanged)
		{
			// Need to validate the table
			if (!isFunctionTableValid())
			{
				return;
			}
			
			// Validate custom mouse scaling
			if ((m_sessionInfo.getMouseScaleType() == 3) &&
				!setCustomMouseScaleInfo())
			{
				return;
			}
			
			if ( !ValidSpinnerValue() )
			{
				JOptionPane.showMessageDialog(
						getParent(),
						res.getString("JDialogSessionOptions_Invaled_Hide_Toolbar_Delay"),
						res.getString("JDialogSessionOptions_Invaled_Hide_Toolbar_Delay_Title"),
						JOptionPane.WARNING_MESSAGE);
				
				return;
			}
			
			m_cursorWhileWaiting = getCursor();
			setCursor(new Cursor(Cursor.WAIT_CURSOR));
				// The thread starts itself from its constructor, after disabling OK, Cancel and
				// Apply.
				new ThreadSavePersistentData(true);
			
			// Runs on the event thread right after the save thread starts, so the command may
			// reach the session before the save finishes.
			if (m_bAbsMouseSyncChanged)
			{
				try
				{
					m_applianceSession.cmdAbsoluteMouseSync(true, jcbAbsMouseSync.isSelected());
				}
				catch (Exception exception)
				{
					Trace.logError(TRACE_CONTEXT, 
							"Send command absolute Mouse Sync Error" + exception.getMessage(), 
							exception);
				}			
			}
		}
		else
		{
			setVisible(false);
			m_sessionInfo.terminate();
			dispose();
		}
	}

	/**
	 * Edits already written into m_sessionInfo are not handed to the session; terminate is called
	 * on the working copy and the dialog is hidden, not disposed. After an earlier Apply,
	 * isSessionInfoChanged still returns true.
	 */
	void jButtonCancel_actionPerformed(ActionEvent e)
	{
		m_bSessionInfoChanged = false;
		
		setVisible(false);
		m_sessionInfo.terminate();
	}

	/**
	 * Runs the table, custom-gain and hide-delay checks, then saves without closing, sends the
	 * absolute-sync command if that checkbox changed, and clears the change flags. The flags are
	 * cleared on the event thread while the save thread may still be running. Apply stays disabled
	 * afterwards, since the thread disabled it and RunnableInvokeLater re-enables only OK and
	 * Cancel.
	 */
	void jButtonApply_actionPerformed(ActionEvent e)
	{
		// Need to validate the table
		if (!isFunctionTableValid())
		{
			return;
		}
		
		// Validate custom mouse scaling
		if ((m_sessionInfo.getMouseScaleType() == 3) &&
			!setCustomMouseScaleInfo())
		{
			return;
		}
		
		if ( !ValidSpinnerValue() )
		{

			JOptionPane.showMessageDialog(
					getParent(),
					res.getString("JDialogSessionOptions_Invaled_Hide_Toolbar_Delay"),
					res.getString("JDialogSessionOptions_Invaled_Hide_Toolbar_Delay_Title"),
					JOptionPane.WARNING_MESSAGE);
			
			return;
		}
		
		// Clearing the selection lets the next click in the table fire the selection listener and
		// enable Apply again.
		jTableMajorFunctions.getSelectionModel().clearSelection();

		m_cursorWhileWaiting = getCursor();
		setCursor(new Cursor(Cursor.WAIT_CURSOR));
		new ThreadSavePersistentData(false);
		
		if (m_bAbsMouseSyncChanged)
		{
			try
			{
				m_applianceSession.cmdAbsoluteMouseSync(true, jcbAbsMouseSync.isSelected());
			}
			catch (Exception exception)
			{
				Trace.logError(TRACE_CONTEXT, 
						"Send command absolute Mouse Sync Error" + exception.getMessage(), 
						exception);
			}
			m_bAbsMouseSyncChanged = false;
		}
		m_bSessionInfoChanged = false;
		m_bSessionInfoChangesApplied = true;
	}

	/**
	 * Picks the help topic from the selected tab index: 0 Mouse, 1 General, anything else Toolbar.
	 */
	void jButtonHelp_actionPerformed(ActionEvent e)
	{
		String	helpTopicID;
		
		if (jTabbedPaneOptions.getSelectedIndex() == 0)
		{
			helpTopicID = "IDH_SESSION_OPTIONS_MOUSE_TAB";
		}
		else if(jTabbedPaneOptions.getSelectedIndex() == 1)
		{
			helpTopicID = "IDH_SESSION_GENERAL";
		}
		else
		{
			helpTopicID = "IDH_SESSION_TOOLBAR";
		}
			Help.launchHelp(m_szHelpURL, 
				helpTopicID);		
	}

	void jComboBoxMacroGroup_actionPerformed(ActionEvent e)
	{

	}

	void jComboBoxMenuActivationKeystroke_actionPerformed(ActionEvent e)
	{

	}

	/**
	 * The dialog's owner is cast to JFrame; the modal resync dialog blocks this handler until it
	 * closes.
	 */
	void jButtonResyncMouse_actionPerformed(ActionEvent e)
	{
		JDialogResyncMouseDS1800 dlgResyncMouseDS1800 = new JDialogResyncMouseDS1800((JFrame) getOwner(), m_applianceSession);
 		dlgResyncMouseDS1800.setModal(true);
		dlgResyncMouseDS1800.setVisible(true);
	}

	/**
	 * True while unsaved edits exist or after any successful Apply; OK leaves
	 * m_bSessionInfoChanged set, so this is also true after a saving OK.
	 */
	public boolean isSessionInfoChanged()
	{
		return (m_bSessionInfoChanged || m_bSessionInfoChangesApplied);
	}

	/**
	 * The four gain-field handlers only mark the dialog changed; the text is read later by
	 * setCustomMouseScaleInfo.
	 */
	void jTextFieldMouseScalingY_inputMethodTextChanged(InputMethodEvent e)
	{
		m_bSessionInfoChanged = true;
		jButtonApply.setEnabled(true);
	}

	void jTextFieldMouseScalingY_keyTyped(KeyEvent e)
	{
		m_bSessionInfoChanged = true;
		jButtonApply.setEnabled(true);
	}

	void jTextFieldMouseScalingX_keyTyped(KeyEvent e)
	{
		m_bSessionInfoChanged = true;
		jButtonApply.setEnabled(true);
	}

	void jTextFieldMouseScalingX_inputMethodTextChanged(InputMethodEvent e)
	{
		m_bSessionInfoChanged = true;
		jButtonApply.setEnabled(true);
	}

	/**
	 * Acts only on SELECTED, since a selection change also fires DESELECTED for the old item.
	 * Stores the new end key and clears the don't-show flag for the full-screen single-cursor
	 * dialog, so that dialog is allowed to appear again.
	 */
	void jComboBoxSingleMouse_itemStateChanged(ItemEvent e)
	{
		if (m_bInitializing)
			return;
		
		if (e.getStateChange() == ItemEvent.SELECTED) 
		{
			try
			{
				m_sessionInfo.setSingleCursorTerminateKey( (KeyStroke)jComboBoxSingleMouse.getSelectedItem());
				m_sessionInfo.setDontShowDlgSingleCursorFullScreen( false);
			}
			catch (Exception exception)
			{
				Trace.logError(TRACE_CONTEXT, exception.getMessage(), exception);
			}

			m_bSessionInfoChanged = true;
			jButtonApply.setEnabled(true);
		}
	}

	void jTextFieldMouseScalingX_actionPerformed(ActionEvent e)
	{

	}

	void jTextFieldMouseScalingY_actionPerformed(ActionEvent e)
	{

	}

	/**
	 * Stores the selected key; choosing the "none" entry at index 0 stores the keystroke built
	 * from code -1.
	 */
	void jComboBoxMenuActivationKeystroke_itemStateChanged(ItemEvent e)
	{
		if (m_bInitializing)
			return;
		
		if (e.getStateChange() == ItemEvent.SELECTED) 
		{
			try
			{
				m_sessionInfo.setMenuActivationKey( (KeyStroke) jComboBoxMenuActivationKeystroke.getSelectedItem());
			}
			catch (Exception exception)
			{
				Trace.logError(TRACE_CONTEXT, exception.getMessage(), exception);
			}

			m_bSessionInfoChanged = true;
			jButtonApply.setEnabled(true);
		}
	}
	
	/**
	 * The four connection handlers map to throttle types 0 LAN, 1 full T1, 2 fractional T1 512k
	 * and 3 fractional T1 256k, the same numbering setThrottleType reads.
	 */
	void m_jrbLanConnection_actionPerformed(ActionEvent e)
	{
		setConnectionType(0);
	}
	
	void m_jrbFullT1Connection_actionPerformed(ActionEvent e)
	{
		setConnectionType(1);
	}
	
	void jm_jrbT1512Connection_actionPerformed(ActionEvent e)
	{
		setConnectionType(2);
	}
	
	void m_jrbT1256Connection_actionPerformed(ActionEvent e)
	{
		setConnectionType(3);
	}
	
	/**
	 * Writes only when the type differs from the stored one, so clicking the button that is
	 * already selected changes nothing. A failed read or write is logged and leaves the flags
	 * unset.
	 */
	protected void setConnectionType(int throttleType)
	{
		try
		{
			if (throttleType != m_sessionInfo.getThrottleType())
			{
				Trace.logInfo(TRACE_CONTEXT, " Setting video throttle type to: " + throttleType);
				m_sessionInfo.setThrottleType(throttleType);
		
				m_bSessionInfoChanged = true;
				m_bThrottleChanged = true;
				
				jButtonApply.setEnabled(true);			
			}
		}
		catch (Exception expValue)
		{
			Trace.logError(TRACE_CONTEXT, "Unable to set connection type.", expValue);
		}
	}
	
	/**
	 * Types 0 and 4 both select LAN. Example: a stored 4 shows as LAN; clicking LAN then writes 0,
	 * because 0 differs from 4. Unknown types are logged and leave the selection as it was.
	 */
	public void setThrottleType(int nType)
	{
		switch(nType)
		{
			// LAN
			case 0:
			case 4:
				m_jrbLanConnection.setSelected(true);
				break;
			// Full T1
			case 1:
				m_jrbFullT1Connection.setSelected(true);
				break;
			// Fractional T1 (512k)
			case 2:
				jm_jrbT1512Connection.setSelected(true);
				break;
			// Fractional T1 (256k)
			case 3:
				m_jrbT1256Connection.setSelected(true);
				break;
			default:
				Trace.logError(TRACE_CONTEXT, "Invalid video throttle setting being ignored.");
				break;
		}
	}

	/**
	 * Marks the dialog changed before writing, so a failed write still enables Apply.
	 */
	void jCheckBoxPassthroughKeyboard_actionPerformed(ActionEvent e)
	{
		m_bSessionInfoChanged = true;
		jButtonApply.setEnabled(true);

		try
		{
			m_sessionInfo.setKeyboardPassthroughNonFullScreen(jCheckBoxPassthroughKeyboard.isSelected());
		}
		catch (Exception exception)
		{
			Trace.logError(TRACE_CONTEXT, exception.getMessage(), exception);
		}
	}

	/**
	 * Same order as passthrough: changed flag first, then the write into session info.
	 */
	void jCheckBoxBackgroundRefresh_actionPerformed(ActionEvent e)
	{
		m_bSessionInfoChanged = true;
		jButtonApply.setEnabled(true);
		try
		{
			m_sessionInfo.setBackgroundRefresh(jCheckBoxBackgroundRefresh.isSelected());
		}
		catch (Exception exception)
		{
			Trace.logError(TRACE_CONTEXT, exception.getMessage(), exception);
		}
	}
	
	/**
	 * Stores the wanted state in session info and flags the sync command to be sent to the session
	 * at OK or Apply.
	 */
	void jcbAbsMouseSync_actionPerformed(ActionEvent e)
	{
		jButtonApply.setEnabled(true);
		m_bSessionInfoChanged = true;
		m_bAbsMouseSyncChanged = true;
		
		try
		{
			m_sessionInfo.setAbsMouseSync(jcbAbsMouseSync.isSelected());
		}
		catch (Exception exception)
		{
			Trace.logError(TRACE_CONTEXT, exception.getMessage(), exception);
		}
	}	

	// intercept setVisible to force a revalidation of the root pane before
	// being made visible
	public void setVisible(boolean b)
	{
		// Revalidation happens only when showing, so layout changes made while hidden are applied
		// before the dialog appears.
		if (b)
			getRootPane().revalidate();

		super.setVisible(b);
	}

	/**
	 * Key handling for the toolbar table: Escape (0x1b) acts like Cancel; Tab is consumed and
	 * moves focus to the hide-delay field, or to the tab strip when the modifiers are exactly
	 * Shift; Right and Enter are consumed. Any other Tab combination, such as Ctrl+Shift+Tab, goes
	 * forward.
	 */
	void this_keyPressed(KeyEvent e)
	{
		if (e.getKeyChar() == (char) 0x1b)
		{
			m_bSessionInfoChanged = false;
			setVisible(false);
			m_sessionInfo.terminate();
		}
		else if (e.getKeyChar() == (char) 9)
		{
			e.consume();
			if (e.getModifiersEx() == InputEvent.SHIFT_DOWN_MASK)
				jTabbedPaneOptions.requestFocus();
			else
				jFormatedText.requestFocus();
			
		}
		else if (e.getKeyCode() == KeyEvent.VK_RIGHT ||e.getKeyCode() == KeyEvent.VK_ENTER)
		{
			// Consuming these in the key listener stops the table's own bindings from moving the
			// selection right or down.
			e.consume();
		}
	}
	
	private class ThreadSavePersistentData extends Thread
	{
		/**
		 * True for OK, which hands the object over directly and closes; false for Apply, which
		 * swaps in a copy and keeps the dialog open.
		 */
		private boolean m_bCloseDialog = false;
		
		/**
		 * Runs on the event thread: disables all three buttons, then starts itself; callers only
		 * construct it and keep no reference.
		 */
		private ThreadSavePersistentData(boolean bCloseDialog)
		{
			// Make buttons disabled while operation is taking place
			jButtonApply.setEnabled(false);
			jButtonCancel.setEnabled(false);
			jButtonOK.setEnabled(false);
			
			m_bCloseDialog = bCloseDialog;
			
			start();
		}
		
		/**
		 * Runs off the event thread. It copies each row's check into its MajorFunction or
		 * KeyboardMacro and stores that item in m_sessionInfo, ignoring store failures for
		 * functions, then marks the toolbar loaded and hands the data to the session. Finally it
		 * queues RunnableInvokeLater to restore the dialog.
		 */
		public void run()
		{
			TableModel tableModel = jTableMajorFunctions.getModel();
			
			for (int i = 0; i < tableModel.getRowCount(); i++)
			{
				Object value = tableModel.getValueAt(i, 1); 
				
				if (value instanceof MajorFunction)
				{
					MajorFunction majorFunction = (MajorFunction)value;
					// Each check-column value must be a Boolean, as set by the model and its
					// editor.
					majorFunction.setOnToolbar(((Boolean)tableModel.getValueAt(i, 0)).booleanValue());
					
					try
					{
						m_sessionInfo.setToolbarMajorFunction(majorFunction);
					} 
					catch (ExceptionRequestFailed e)
					{
					}			
				}
				else if (value instanceof KeyboardMacro)
				{
					KeyboardMacro keyboardMacro = (KeyboardMacro)value;
					keyboardMacro.setMacroOnToolbar(((Boolean)tableModel.getValueAt(i, 0)).booleanValue());
					m_sessionInfo.setMacro(keyboardMacro);
				}
			}
			
			m_sessionInfo.setToolbarLoaded(true);
			
			if (m_bCloseDialog)
			{
				// Closing path: the working object itself is handed to the session, since the
				// dialog will not edit it again.
				m_applianceSession.setPersistentData(m_sessionInfo);
			}
			else
			{
				// Apply keeps the dialog open. The dialog therefore goes on editing a new
				// ApplianceSessionInfo built from the current one, and the current object is
				// handed to the session. The copy and swap run on the event thread, so event
				// handlers never run between the copy and the assignment.
				try
				{
					SwingUtilities.invokeAndWait(new Runnable()
					{
						public void run()
						{
							ApplianceSessionInfo applianceSessionInfo = new ApplianceSessionInfo(m_sessionInfo);
							m_applianceSession.setPersistentData(m_sessionInfo);
							m_sessionInfo = applianceSessionInfo;
						}
					});
				}
				catch (Exception e)
				{
					Trace.logError(TRACE_CONTEXT, e.getMessage(), e);
				}
			}

			// Queued only after the save and any swap have finished, so the buttons come back only
			// once the data is in place.
			SwingUtilities.invokeLater(new RunnableInvokeLater(m_bCloseDialog));
		}
	}
	
	private class RunnableInvokeLater implements Runnable
	{
		/**
		 * Copied from the save thread; chooses between closing the dialog and re-enabling its
		 * buttons.
		 */
		private boolean m_bCloseDialog = false;
		
		public RunnableInvokeLater(boolean bCloseDialog)
		{
			m_bCloseDialog = bCloseDialog;
		}
		
		/**
		 * Runs on the event thread: restores the saved cursor, then for OK hides and disposes the
		 * dialog, and for Apply re-enables OK and Cancel. Apply stays disabled until the next edit
		 * enables it.
		 */
		public void run()
		{
			setCursor(m_cursorWhileWaiting);
			
			if (m_bCloseDialog)
			{
				JDialogSessionOptions.this.setVisible(false);
				dispose();
			}
			else
			{
				jButtonCancel.setEnabled(true);
				jButtonOK.setEnabled(true);
			}
		}
	}
}
