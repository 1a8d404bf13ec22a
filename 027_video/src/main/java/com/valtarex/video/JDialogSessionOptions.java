/*
 * Builds a tabbed Swing dialog for the settings kept in an ApplianceSession's persistent data:
 * local cursor shape, mouse scaling, the single-cursor and menu activation keys, keyboard
 * passthrough, background refresh, throttle type, and the toolbar table with its hide delay. The
 * constructor calls jbInit to create, wire and lay out the widgets, then copies the stored values
 * from sessionInfo into them while the initializing flag keeps the combo and spinner listeners
 * quiet. Most handlers write a new value into sessionInfo at once, set changed and enable Apply.
 * OK and Apply validate the toolbar table, custom gains and spinner text, then start
 * ThreadSavePersistentData to save; OK also closes the dialog when that thread finishes.
 * isSessionInfoChanged reports whether anything was edited or applied.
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
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.HierarchyEvent;
import java.awt.event.InputMethodEvent;
import java.awt.event.ItemEvent;
import java.awt.event.KeyEvent;
import java.text.MessageFormat;

import javax.swing.AbstractAction;
import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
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
import javax.swing.text.Document;

public class JDialogSessionOptions extends JDialogCentered
{
    /**
     * Static, so every dialog instance shares one manager; each visible string is fetched from it
     * with a key run through decodeString.
     */
    static ResourceManager resourceManager = ResourceManager.getManager(decodeString(""));

    /**
     * The session being edited; it supplies the persistent data, window type, connection kind,
     * status and appliance name the constructor and jbInit read.
     */
    ApplianceSession applianceSession;
    /**
     * Persistent settings object of the session; handlers write into it directly, and
     * ThreadSavePersistentData saves it.
     */
    ApplianceSessionInfo sessionInfo;
    /**
     * Set by every edit path and by the table model listener; OK saves only when it is true, and
     * Cancel and a finished save clear it.
     */
    boolean changed = false;
    /**
     * Becomes true after a successful Apply and is only ever assigned true in this class, so once
     * set it stays set for the dialog's life.
     */
    boolean applied = false;
    /**
     * Cursor in effect before OK or Apply switched to the wait cursor; the save thread puts it
     * back when saving ends.
     */
    Cursor savedCursor;
    int spareCounter = 0;
    private Icons icons = new Icons();

    /**
     * Read once when the dialog is created; when true the mouse scaling panel gets no border and
     * none of its radios or gain fields, and jbInit only pads it to keep its space.
     */
    private boolean brandingEnabled = BrandNaming.getBoolean(decodeString(""), false);
    /**
     * Holds only the four throttle radios, so one of them at most is selected; the cursor toggles
     * and scaling radios are not grouped and their handlers clear the others by hand.
     */
    protected ButtonGroup buttonGroup = new ButtonGroup();
    /**
     * Set by setConnectionType when the stored throttle type actually changes.
     */
    protected boolean connectionTypeChanged = false;

    JPanel mainPanel = new JPanel();
    JPanel buttonPanel = new JPanel();
    JPanel tabHolderPanel = new JPanel();
    JButton helpButton = new JButton();
    JButton applyButton = new JButton();
    JButton cancelButton = new JButton();
    JButton okButton = new JButton();
    JTabbedPane tabbedPane = new JTabbedPane();

    JPanel localCursorTabPanel = new JPanel();
    JPanel localCursorPanel = new JPanel();
    JPanel localCursorExtraPanel = new JPanel();
    TitledBorder localCursorBorder;
    JPanel mouseScalingPanel = new JPanel();
    TitledBorder mouseScalingBorder;
    JPanel sessionPanel = new JPanel();
    TitledBorder sessionBorder;
    JToggleButton cursorNoneToggle = new JToggleButton();
    JToggleButton cursorDefaultToggle = new JToggleButton();
    JToggleButton cursorSmallHollowToggle = new JToggleButton();
    JToggleButton cursorSmallFilledToggle = new JToggleButton();
    JToggleButton cursorLargeHollowToggle = new JToggleButton();
    JToggleButton cursorSmallCrossToggle = new JToggleButton();
    JToggleButton cursorLargeCrossToggle = new JToggleButton();
    JRadioButton scalingDefaultRadio = new JRadioButton();
    JRadioButton scalingHighRadio = new JRadioButton();
    JRadioButton scalingLowRadio = new JRadioButton();
    JRadioButton scalingCustomRadio = new JRadioButton();
    JLabel xGainLabel = new JLabel();
    JTextField xGainField = new JTextField();
    JLabel yGainLabel = new JLabel();
    JTextField yGainField = new JTextField();
    JButton macroButton = new JButton();
    JPanel singleCursorPanel = new JPanel();
    JComboBox singleCursorKeyCombo = new JComboBox();
    DefaultComboBoxModel singleCursorKeyModel = new DefaultComboBoxModel();
    JLabel singleCursorKeyLabel = new JLabel();
    GridBagLayout singleCursorLayout = new GridBagLayout();
    GridBagLayout spareLayoutA = new GridBagLayout();
    GridBagLayout spareLayoutB = new GridBagLayout();
    JLabel spareLabel = new JLabel();
    JPanel spareEmptyPanel = new JPanel();
    JPanel spareWrapPanel = new JPanel();
    JRadioButton throttleT1256Radio = new JRadioButton();
    JRadioButton throttleT1512Radio = new JRadioButton();
    JRadioButton throttleFullT1Radio = new JRadioButton();
    JRadioButton throttleLanRadio = new JRadioButton();
    /**
     * When null or empty, jbInit neither wires nor adds the Help button.
     */
    String helpTopic;
    /**
     * True from the start of the constructor until its last line; the combo item listeners and the
     * spinner change listener return early while it is set.
     */
    boolean initializing;

    JPanel optionsPanel = new JPanel();
    JCheckBox passthroughKeyboardCheck = new JCheckBox();
    JCheckBox backgroundRefreshCheck = new JCheckBox();
    JLabel passthroughLabel = new JLabel();
    JLabel backgroundRefreshLabel = new JLabel();
    JPanel toolbarPanel = new JPanel();
    JPanel toolbarSpinnerPanel = new JPanel();
    JLabel toolbarHideLabel = new JLabel();
    JSpinner toolbarHideDelaySpinner = new JSpinner();
    JLabel toolbarSecondsLabel = new JLabel();
    JLabel toolbarHintLabel = new JLabel();
    JLabel toolbarNoteLabel = new JLabel();
    /**
     * Last row that was selected in the toolbar table, or -1 before any selection; the selection
     * listener uses it to reselect that row when the selection becomes empty.
     */
    int selectedRowIndex = -1;

    JPanel tablePanel = new JPanel();
    JScrollPane tableScrollPane = new JScrollPane();
    JTable toolbarTable = new JTable();

    JPanel passthroughGroupPanel = new JPanel();
    JPanel backgroundGroupPanel = new JPanel();
    TitledBorder backgroundBorder;
    TitledBorder passthroughBorder;

    JPanel menuKeyGroupPanel = new JPanel();
    TitledBorder menuKeyBorderA;
    TitledBorder menuKeyBorderB;
    JComboBox menuActivationCombo = new JComboBox();
    DefaultComboBoxModel menuActivationModel = new DefaultComboBoxModel();
    /**
     * Text field of the spinner's editor; ValidSpinnerValue reads its raw document text rather
     * than the spinner model's value.
     */
    JFormattedTextField hideDelayTextField;

    GridBagLayout tablePanelLayout = new GridBagLayout();
    GridBagLayout toolbarSpinnerLayout = new GridBagLayout();
    GridBagLayout backgroundGroupLayout = new GridBagLayout();
    GridBagLayout menuKeyGroupLayout = new GridBagLayout();
    GridBagLayout passthroughGroupLayout = new GridBagLayout();
    GridBagLayout optionsPanelLayout = new GridBagLayout();

    GridBagLayout sessionPanelLayout = new GridBagLayout();
    GridBagLayout mouseScalingLayout = new GridBagLayout();
    GridBagLayout localCursorExtraLayout = new GridBagLayout();
    GridBagLayout localCursorLayout = new GridBagLayout();
    GridBagLayout localCursorTabLayout = new GridBagLayout();
    GridBagLayout tabHolderLayout = new GridBagLayout();
    GridBagLayout mainPanelLayout = new GridBagLayout();
    GridBagLayout contentPaneLayout = new GridBagLayout();
    GridBagLayout buttonPanelLayout = new GridBagLayout();
    GridBagLayout toolbarPanelLayout = new GridBagLayout();

    /**
     * Both models are captured once from the toolbar table; this_keyTyped reads their anchor
     * indices to tell which cell has focus.
     */
    ListSelectionModel rowSelectionModel = toolbarTable.getSelectionModel();
    ListSelectionModel columnSelectionModel = toolbarTable.getColumnModel().getSelectionModel();

    /**
     * Creates the session options dialog for the given session
     */
    public JDialogSessionOptions(Frame parentFrame, ApplianceSession applianceSession, String helpTopic)
    {
    	// The title is left blank here and set later from a resource pattern once the appliance
    	// name is known.
    	super(parentFrame, "", false);
        // Raised before any control is filled, so the setSelectedIndex calls below fire item
        // events that return at once instead of writing the loaded values back and marking the
        // dialog changed.
        initializing = true;
        this.applianceSession = applianceSession;
        // Taken before jbInit, since jbInit and all later loading read settings through this
        // object.
        this.sessionInfo = applianceSession.getPersistentData();
        this.helpTopic = helpTopic;
        // Any exception from jbInit is only printed, so construction goes on with whatever widgets
        // were built before the failure.
        try {
            setResizable(true);
            jbInit();
        }
        catch (Exception e) {e.printStackTrace();}

        // set cursor types
        switch (sessionInfo.getLocalCursorType()) {
        // Stored cursor codes 0 to 6 map to the same toggles the handlers below use: 0 none, 1
        // default, 2 small hollow, 3 small filled, 4 large hollow, 5 small cross, 6 large cross;
        // any other value leaves every toggle unselected.
        case 0:
            cursorNoneToggle.setSelected(true);
            break;
        case 1:
            cursorDefaultToggle.setSelected(true);
            break;
        case 2:
            cursorSmallHollowToggle.setSelected(true);
            break;
        case 3:
            cursorSmallFilledToggle.setSelected(true);
            break;
        case 4:
        	cursorLargeHollowToggle.setSelected(true);
        	break;
        case 5:
        	cursorSmallCrossToggle.setSelected(true);
        	break;
        case 6:
        	cursorLargeCrossToggle.setSelected(true);
        	break;
        default:
            // do nothing
        }
        // set the mouse scaling options
        switch (sessionInfo.getMouseScaleType()) {
        // Codes 0 default, 1 low, 2 high and 3 custom; only code 3 leaves the gain fields enabled.
        // For example, stored code 2 selects the high radio and disables both fields. An unknown
        // code selects no radio and leaves the fields at their default enabled state.
        case 0:
            scalingDefaultRadio.setSelected(true);
            xGainField.setEnabled(false);
            yGainField.setEnabled(false);
            break;
        case 1:
        	scalingLowRadio.setSelected(true);
            xGainField.setEnabled(false);
            yGainField.setEnabled(false);
        	break;
        case 2:
        	scalingHighRadio.setSelected(true);
            xGainField.setEnabled(false);
            yGainField.setEnabled(false);
        	break;
        case 3:
            scalingCustomRadio.setSelected(true);
        	break;
        }
        // The fields always show the stored custom gains, even under a preset, so choosing Custom
        // later shows the last custom values; string concatenation prints each double in Java's
        // default format.
        xGainField.setText("" + sessionInfo.getMouseCustomXGain());
        yGainField.setText("" + sessionInfo.getMouseCustomYGain());

        // One standard list feeds both combos: the single-cursor combo gets only these, while the
        // menu combo gets an extra entry placed before them.
        KeyStroke[] keys = KeyStroke.getStandardSelectionKeyStrokes();
        for (int i = 0; i < keys.length; i++)
            singleCursorKeyModel.addElement(keys[i]);

        // Fallback key that stays in use when the stored key cannot be read.
        KeyStroke defaultKey = new KeyStroke(2,
        				KeyEvent.VK_C, resourceManager.getString(decodeString("")));
    	// If reading the stored key fails with ExceptionRequestFailed, the error is logged and the
    	// fallback built above is kept.
    	try {
    		defaultKey = sessionInfo.getSingleCursorTerminateKey();
    	} catch (ExceptionRequestFailed e) {
    		Trace.logError(decodeString(""), e.getMessage(), e);
    	}

        // select the current single cursor key
        for (int i=0; i < singleCursorKeyModel.getSize(); i++) {
        	KeyStroke keyStroke = (KeyStroke) singleCursorKeyModel.getElementAt(i);
        	try {
        		if (keyStroke.getUsbCode() == defaultKey.getUsbCode()) {
        			singleCursorKeyCombo.setSelectedIndex(i);
        			break;
        		}
        	}
        	catch (Exception e) {
        		Trace.logError(decodeString(""), e.getMessage(), e);
        		singleCursorKeyCombo.setSelectedIndex(0);
        		break;
            }
        }

        // set initial state of checkbox
        boolean passThrough =
        	sessionInfo.isKeyboardPassthroughNonFullScreen() ||
        	applianceSession.getApplianceWindow() instanceof JFrameFullScreen;
        // The box shows on when the stored flag is set or the session window is a
        // JFrameFullScreen, so in full screen it always appears checked.
        passthroughKeyboardCheck.setSelected(passThrough);
        // Recomputes the enabled state set in jbInit: besides needing Windows or a loaded Linux or
        // Solaris library, the box is now also disabled whenever the session window is full
        // screen.
        passthroughKeyboardCheck.setEnabled(!(applianceSession.getApplianceWindow() instanceof JFrameFullScreen) &&
            (OS.isWindows() || LinuxLibrary.isLibraryLoaded() || SolarisLibrary.isLibraryLoaded()));

        // set state of background option
        backgroundRefreshCheck.setSelected(sessionInfo.isBackgroundRefresh());
        // For a PPP connection the stored value is still shown, but the box cannot be changed.
        backgroundRefreshCheck.setEnabled(!applianceSession.isPPPConnection());

        // The KeyStroke(-1) entry goes first so it sits at index 0, which the fallbacks below
        // select; if creating it throws, the exception is ignored and index 0 becomes the first
        // standard key.
        try
        {
        	menuActivationModel.addElement(new KeyStroke(-1));
        }
        catch (Exception e)
        {
        }

        // The standard keys follow the extra entry, so each one's index here is one more than in
        // the single-cursor combo.
        for (int i = 0; i < keys.length; i++)
        {
        	menuActivationModel.addElement(keys[i]);
        }

        // select the current menu activation key
        try
        {
        	// A null stored key selects index 0, and so does an ExceptionRequestFailed; a non-null
        	// key with no matching USB code keeps the model's default selection.
        	KeyStroke keyStroke = sessionInfo.getMenuActivationKey();

        	if (keyStroke != null)
        	{
        		for (int i = 0; i < menuActivationModel.getSize(); i++)
        		{
        			Object tmpObj = menuActivationModel.getElementAt(i);

        			if (!(tmpObj instanceof KeyStroke))
        				continue;

        			KeyStroke tmpKeyStroke = (KeyStroke)tmpObj;

        			if (tmpKeyStroke.getUsbCode() == keyStroke.getUsbCode())
        			{
        				menuActivationCombo.setSelectedIndex(i);
        				break;
        			}
        		}
        	}
        	else
        	{
        		menuActivationCombo.setSelectedIndex(0);
        	}
        }
        catch (ExceptionRequestFailed e)
        {
        	menuActivationCombo.setSelectedIndex(0);
        }

        // Apply starts disabled; the setSelected calls above do not fire action events, so only
        // later user edits enable it.
        applyButton.setEnabled(false);

        // The resource text is a MessageFormat pattern, with the appliance name passed as argument
        // {0}.
        setTitle(MessageFormat.format(resourceManager.getString(decodeString("")), new Object[]{applianceSession.getApplianceName()}));

        // Grouped after jbInit created the radios, so selecting one radio here or by a click
        // deselects the other three.
        buttonGroup.add(throttleLanRadio);
        buttonGroup.add(throttleFullT1Radio);
        buttonGroup.add(throttleT1256Radio);
        buttonGroup.add(throttleT1512Radio);

        // Shows the stored type without calling setConnectionType, so loading it neither writes
        // sessionInfo nor marks the dialog changed.
        setThrottleType(sessionInfo.getThrottleType());

        final ToolbarTableModel toolbarTableModel = new ToolbarTableModel();

        // With automatic columns, setModel builds the columns from the model. With auto-resize
        // off, the minimum widths of 300 and 150 set below add up to 450 pixels, wider than the
        // 350-pixel scroll pane, so the table scrolls sideways.
        toolbarTable.setAutoCreateColumnsFromModel(true);
        toolbarTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        toolbarTable.getTableHeader().setReorderingAllowed(false); //can't reorder the columns
        toolbarTable.getTableHeader().setResizingAllowed(true); //have to be able to resize columns
        toolbarTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        toolbarTable.setModel(toolbarTableModel);
        toolbarTable.setShowHorizontalLines(false);
        toolbarTable.setShowVerticalLines(false);
        // These lookups are by column identifier and must match the model's column names;
        // JTable.getColumn throws IllegalArgumentException for an unknown identifier.
        toolbarTable.getColumn(decodeString("")).setCellRenderer(new MyTableCellRenderer());
        toolbarTable.getColumn(decodeString("")).setMinWidth(300);
        toolbarTable.getColumn(decodeString("")).setMinWidth(150);
        toolbarTable.getColumn(decodeString("")).setHeaderRenderer(new MyTableHeaderRenderer());
        toolbarTable.getColumn(decodeString("")).setHeaderRenderer(new MyTableHeaderRenderer());
        toolbarTable.setRowHeight(20);
        toolbarTable.setSelectionBackground(Color.blue);
        // Lets Tab and Shift+Tab at the table's first and last cells move focus to the other
        // controls; see this_keyTyped.
        toolbarTable.addKeyListener(new java.awt.event.KeyAdapter() {
        	public void keyTyped(KeyEvent e) {
        		this_keyTyped(e);
        	}
        });
        // Any change reported by the toolbar model, such as a checkbox toggled in column 0, marks
        // the dialog changed.
        toolbarTableModel.addTableModelListener(new TableModelListener() {
			public void tableChanged(TableModelEvent e) {
	    		changed = true;
	    		applyButton.setEnabled(true);
			}
        });
        toolbarTable.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
        	public void valueChanged(ListSelectionEvent e) {
        		ListSelectionModel lsm = (ListSelectionModel)e.getSource();
        		if (lsm.isSelectionEmpty()) {
        			// The row is reselected through invokeLater so the new selection is not made
        			// inside the selection event that is still being delivered; as a result a
        			// cleared selection, such as the one Apply makes, is restored soon after.
        			if(selectedRowIndex != -1){
        				// keep the previously selected row selected
        				SwingUtilities.invokeLater( new Runnable() { public void run() {
        					toolbarTable.requestFocus();
        					toolbarTable.getSelectionModel().setSelectionInterval(selectedRowIndex, selectedRowIndex);
        				}});
        			}
        		} else {
        			// Under SINGLE_SELECTION the minimum index is the one selected row.
        			selectedRowIndex = lsm.getMinSelectionIndex();
        		}
        	}
        });

        // setup delay spinner
        SpinnerNumberModel delaySpinnerModel = new SpinnerNumberModel( sessionInfo.getToolbarHideDelay(),
        																			1,
        																			10,
        																			1);
		// The model built just above starts at the stored delay with bounds 1 and 10 and step 1;
		// SpinnerNumberModel's constructor throws IllegalArgumentException if the stored delay
		// lies outside 1 to 10.
		toolbarHideDelaySpinner.setModel(delaySpinnerModel);
        // The default editor for a number model is a JSpinner.DefaultEditor subclass, which is why
        // this cast holds; it must follow setModel, because setting the model replaces the editor.
        hideDelayTextField = ((JSpinner.DefaultEditor)toolbarHideDelaySpinner.getEditor()).getTextField();
        // Marks the dialog changed on every insert and removal of text, so typing counts as an
        // edit before the spinner commits the value.
        hideDelayTextField.getDocument().addDocumentListener(new DocumentListener() {
        	public void insertUpdate(DocumentEvent e) {
        		changed = true;
        		applyButton.setEnabled(true);
        	}
        	public void removeUpdate(DocumentEvent e) {
        		changed = true;
        		applyButton.setEnabled(true);
        	}
        	// Attribute changes do not alter the text, so they are ignored.
        	public void changedUpdate(DocumentEvent e) {
        	}
        });
        // PERSIST keeps typed text in the field when focus leaves instead of reverting it, so
        // ValidSpinnerValue at OK or Apply sees exactly what the user typed and can reject it.
        hideDelayTextField.setFocusLostBehavior(JFormattedTextField.PERSIST);
        // Committed value changes count as edits only after construction and only when the text
        // passes ValidSpinnerValue, which also pulls focus back to the field if the text is
        // invalid.
        delaySpinnerModel.addChangeListener(new ChangeListener(){
			public void stateChanged(ChangeEvent evt) {
				if(!initializing) {
					if (ValidSpinnerValue()) {
						changed = true;
		        		applyButton.setEnabled(true);
					 }
				}
			}
        });
        // Sizes the dialog from the preferred and minimum sizes set in jbInit before resizing is
        // turned off below.
        pack();

        // Enter anywhere in the dialog presses OK, except on a focused cursor toggle, whose own
        // Enter binding comes first.
        getRootPane().setDefaultButton(okButton);
        tabbedPane.requestFocus();
        setResizable(false);
        // Cleared last, so every listener event after this point is treated as a user edit.
        initializing = false;
    }

	/**
	 * Validates the spinner by its raw editor text rather than the model's value, so uncommitted
	 * typing is checked too. Text that Integer.valueOf cannot parse, such as empty text or "5 ",
	 * is logged, gets focus back and returns false. So is any number outside 1 to 10: "11" returns
	 * false and "7" returns true. Each failure also moves focus to the field.
	 */
	public boolean ValidSpinnerValue(){
		Document currentDocument = hideDelayTextField.getDocument();
			int delay = 0;
				try{
				// Document.getText can throw BadLocationException; like a parse failure, it is
				// handled by the catch below.
				String docString = currentDocument.getText(0, currentDocument.getLength()).toString();
				delay = Integer.valueOf(docString).intValue();
			}catch (Exception e){
				Trace.logInfo(decodeString(""), decodeString("") + e.getMessage());
				hideDelayTextField.requestFocus();
				return false;
			}
			// Both bounds are inclusive and match the spinner model's limits of 1 and 10.
			if(delay > 10 || delay < 1){
				//out of bounds selection
				Trace.logInfo(decodeString(""), decodeString("") + delay);
				hideDelayTextField.requestFocus();
				return false;
				
			}
			return true;	
	}
	public JDialogSessionOptions()
    {
        this(null, null, null);
    }

	// loads the class used to look up the icon resources
	private static Class classForName(String className)
	{
		try
		{
			return Class.forName(className);
		}
		catch (ClassNotFoundException e)
		{
			// The checked ClassNotFoundException is turned into NoClassDefFoundError with the
			// original as its cause, so callers can use this inline; being an Error, it passes
			// through catch (Exception) blocks around those calls.
			throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
		}
	}
    /**
     * Builds the widgets in three tabs: cursor and mouse settings at index 0, options at index 1
     * and the toolbar at index 2. The help handler and the custom gain validation rely on these
     * indexes. Each widget gets its localized text and listener here, and the panels are nested
     * with GridBagLayout. The constructor fills the widgets with stored values only after this
     * returns.
     */
    void jbInit() throws Exception
    {
        // The three etched borders share the same highlight and shadow colours; the four plain
        // titled borders start without a title and get theirs later in this method.
        localCursorBorder = new TitledBorder(BorderFactory.createEtchedBorder(Color.white,new Color(148, 145, 140)),resourceManager.getString(decodeString("")));
        mouseScalingBorder = new TitledBorder(BorderFactory.createEtchedBorder(Color.white,new Color(148, 145, 140)),resourceManager.getString(decodeString("")));
        sessionBorder = new TitledBorder(BorderFactory.createEtchedBorder(Color.white,new Color(148, 145, 140)),resourceManager.getString(decodeString("")));
        backgroundBorder = new TitledBorder("");
        passthroughBorder = new TitledBorder("");
        menuKeyBorderA = new TitledBorder("");
        menuKeyBorderB = new TitledBorder("");
        mainPanel.setLayout(mainPanelLayout);
        buttonPanel.setLayout(buttonPanelLayout);
        tabHolderPanel.setLayout(tabHolderLayout);

        // The Help button is wired here and added to the button row further down only when a help
        // topic was given.
        if (helpTopic != null && helpTopic.length() > 0)
        {
            // Mnemonic pattern used for several buttons: the first character of the resource
            // string becomes the mnemonic, and a null or empty string leaves the button without
            // one.
            String helpButtonMnemonic = resourceManager.getString(decodeString(""));
            if (helpButtonMnemonic != null && helpButtonMnemonic.length() > 0)
                helpButton.setMnemonic(helpButtonMnemonic.charAt(0));
            helpButton.setText(resourceManager.getString(decodeString("")));
            helpButton.addActionListener(new java.awt.event.ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    jButtonHelp_actionPerformed(e);
                }
            });
        }
        String applyButtonMnemonic = resourceManager.getString(decodeString(""));
        if (applyButtonMnemonic != null && applyButtonMnemonic.length() > 0)
            applyButton.setMnemonic(applyButtonMnemonic.charAt(0));
        applyButton.setText(resourceManager.getString(decodeString("")));
        applyButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jButtonApply_actionPerformed(e);
            }
        });
        cancelButton.setText(resourceManager.getString(decodeString("")));
        cancelButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jButtonCancel_actionPerformed(e);
            }
        });
        okButton.setText(resourceManager.getString(decodeString("")));
        okButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jButtonOK_actionPerformed(e);
            }
        });

        localCursorTabPanel.setLayout(localCursorTabLayout);
        localCursorTabPanel.addHierarchyListener(new java.awt.event.HierarchyListener() {
        	public void hierarchyChanged(HierarchyEvent e) {
        		// lay out the right-hand panel again once the tab is displayable
        		if (localCursorTabPanel.isDisplayable()) {
        			localCursorExtraPanel.invalidate();
        			localCursorExtraPanel.revalidate();
        		}
        	}
        });
        localCursorPanel.setBorder(localCursorBorder);
        localCursorPanel.setLayout(localCursorLayout);
        localCursorExtraPanel.setLayout(localCursorExtraLayout);
        mouseScalingPanel.setLayout(mouseScalingLayout);
        if (!brandingEnabled) {
            mouseScalingPanel.setBorder(mouseScalingBorder);
        }
        sessionPanel.setBorder(sessionBorder);
        sessionPanel.setMinimumSize(new Dimension(223, 80));
        sessionPanel.setLayout(sessionPanelLayout);
        cursorNoneToggle.setText(resourceManager.getString(decodeString("")));
        cursorNoneToggle.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jToggleButtonLocalCursorNone_actionPerformed(e);
            }
        });
        // One shared action for all seven cursor toggles: the focused toggle receives it and calls
        // doClick on itself, which runs the toggle's action listener as a mouse click would.
        Action defaultAction = new AbstractAction() {
                public void actionPerformed(ActionEvent e) {
                	Component c=(Component)e.getSource();
                	if(c instanceof AbstractButton){
                		AbstractButton b=(AbstractButton)c;
                		b.doClick();
                	}
                }
        };
        // Registered WHEN_FOCUSED, so Enter on a focused toggle selects that toggle; these
        // component bindings are checked before the root pane's default button, which would
        // otherwise take Enter and press OK.
        cursorNoneToggle.registerKeyboardAction(defaultAction, javax.swing.KeyStroke.getKeyStroke(KeyEvent.VK_ENTER,0), JComponent.WHEN_FOCUSED);
        cursorDefaultToggle.setText(resourceManager.getString(decodeString("")));
        cursorDefaultToggle.addActionListener(new java.awt.event.ActionListener() {
                public void actionPerformed(ActionEvent e) {
                        jToggleButtonLocalCursorDefault_actionPerformed(e);
                }
        });
        cursorDefaultToggle.registerKeyboardAction(defaultAction, javax.swing.KeyStroke.getKeyStroke(KeyEvent.VK_ENTER,0), JComponent.WHEN_FOCUSED);
        // Only this first icon load is guarded: any exception from locating or loading the image
        // is logged, and the toggle is left without an icon.
        try {
	       cursorSmallHollowToggle.setIcon(new ImageIcon(classForName(decodeString("")).getResource(decodeString(""))));
	    }
	    catch (Exception e) {
	       	Trace.logError(decodeString(""), e.getMessage(), e);
	    }

        cursorSmallHollowToggle.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jToggleButtonLocalCursorSmallHollow_actionPerformed(e);
            }
        });
        cursorSmallHollowToggle.registerKeyboardAction(defaultAction, javax.swing.KeyStroke.getKeyStroke(KeyEvent.VK_ENTER,0), JComponent.WHEN_FOCUSED);
        // The remaining icons load without a guard, so a failure here propagates out of jbInit to
        // the constructor, which only prints it.
        cursorSmallFilledToggle.setIcon(new ImageIcon(classForName(decodeString("")).getResource(decodeString(""))));
        cursorSmallFilledToggle.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jToggleButtonLocalCursorSmallFilled_actionPerformed(e);
            }
        });
        cursorSmallFilledToggle.registerKeyboardAction(defaultAction, javax.swing.KeyStroke.getKeyStroke(KeyEvent.VK_ENTER,0), JComponent.WHEN_FOCUSED);
        cursorLargeHollowToggle.setIcon(new ImageIcon(classForName(decodeString("")).getResource(decodeString(""))));
        cursorLargeHollowToggle.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jToggleButtonLocalCursorLargeHollow_actionPerformed(e);
            }
        });
        cursorLargeHollowToggle.registerKeyboardAction(defaultAction, javax.swing.KeyStroke.getKeyStroke(KeyEvent.VK_ENTER,0), JComponent.WHEN_FOCUSED);
        cursorSmallCrossToggle.setIcon(new ImageIcon(classForName(decodeString("")).getResource(decodeString(""))));
        cursorSmallCrossToggle.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jToggleButtonLocalCursorSmallCross_actionPerformed(e);
            }
        });
        cursorSmallCrossToggle.registerKeyboardAction(defaultAction, javax.swing.KeyStroke.getKeyStroke(KeyEvent.VK_ENTER,0), JComponent.WHEN_FOCUSED);
        cursorLargeCrossToggle.setIcon(new ImageIcon(classForName(decodeString("")).getResource(decodeString(""))));
        cursorLargeCrossToggle.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jToggleButtonLocalCursorLargeCross_actionPerformed(e);
            }
        });
        cursorLargeCrossToggle.registerKeyboardAction(defaultAction, javax.swing.KeyStroke.getKeyStroke(KeyEvent.VK_ENTER,0), JComponent.WHEN_FOCUSED);

        // Same mnemonic pattern for the four scaling radios; their handlers keep exactly one radio
        // selected, since these radios are not in a ButtonGroup.
        String defaultMnemonic = resourceManager.getString(decodeString(""));
        if (defaultMnemonic != null && defaultMnemonic.length() > 0)
            scalingDefaultRadio.setMnemonic(defaultMnemonic.charAt(0));
        scalingDefaultRadio.setText(resourceManager.getString(decodeString("")));
        scalingDefaultRadio.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jRadioButtonMouseScalingDefault_actionPerformed(e);
            }
        });
        String highMnemonic = resourceManager.getString(decodeString(""));
        if (highMnemonic != null && highMnemonic.length() > 0)
            scalingHighRadio.setMnemonic(highMnemonic.charAt(0));
        scalingHighRadio.setText(resourceManager.getString(decodeString("")));
        scalingHighRadio.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jRadioButtonMouseScalingHigh_actionPerformed(e);
            }
        });
        String lowMnemonic = resourceManager.getString(decodeString(""));
        if (lowMnemonic != null && lowMnemonic.length() > 0)
            scalingLowRadio.setMnemonic(lowMnemonic.charAt(0));
        scalingLowRadio.setText(resourceManager.getString(decodeString("")));
        scalingLowRadio.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jRadioButtonMouseScalingLow_actionPerformed(e);
            }
        });
        String scaleXCustomMnemonic = resourceManager.getString(decodeString(""));
        if (scaleXCustomMnemonic != null && scaleXCustomMnemonic.length() > 0)
            scalingCustomRadio.setMnemonic(scaleXCustomMnemonic.charAt(0));
        scalingCustomRadio.setText(resourceManager.getString(decodeString("")));
        scalingCustomRadio.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jRadioButtonMouseScalingCustom_actionPerformed(e);
            }
        });

        // setLabelFor ties the label to the X gain field, so the label's mnemonic, if any, and
        // accessibility tools refer to that field.
        xGainLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        xGainLabel.setHorizontalTextPosition(SwingConstants.RIGHT);
        xGainLabel.setLabelFor(xGainField);
        xGainLabel.setText(resourceManager.getString(decodeString("")));
        // The gain fields only mark the dialog changed as the user types or composes text; their
        // text is parsed and range-checked only when OK or Apply calls setCustomMouseScaleInfo.
        xGainField.addInputMethodListener(new java.awt.event.InputMethodListener() {
            public void caretPositionChanged(InputMethodEvent e) {
            }

            public void inputMethodTextChanged(InputMethodEvent e) {
                jTextFieldMouseScalingX_inputMethodTextChanged(e);
            }
        });
        xGainField.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyTyped(KeyEvent e) {
                jTextFieldMouseScalingX_keyTyped(e);
            }
        });
        xGainField.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jTextFieldMouseScalingX_actionPerformed(e);
            }
        });
        yGainLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        yGainLabel.setHorizontalTextPosition(SwingConstants.RIGHT);
        yGainLabel.setLabelFor(yGainField);
        yGainLabel.setText(resourceManager.getString(decodeString("")));

        String macroButtonMnemonic = resourceManager.getString(decodeString(""));
        if (macroButtonMnemonic != null && macroButtonMnemonic.length() > 0)
            macroButton.setMnemonic(macroButtonMnemonic.charAt(0));
        macroButton.setText(resourceManager.getString(decodeString("")));
        macroButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jComboBoxMacroGroup_actionPerformed(e);
            }
        });
        singleCursorPanel.setLayout(singleCursorLayout);
        singleCursorKeyLabel.setLabelFor(singleCursorKeyCombo);
        singleCursorKeyLabel.setText(resourceManager.getString(decodeString("")));
        singleCursorKeyCombo.setModel(singleCursorKeyModel);
        // Selecting a key fires item events; only the SELECTED event after initialization stores
        // it.
        singleCursorKeyCombo.addItemListener(new java.awt.event.ItemListener() {
            public void itemStateChanged(ItemEvent e) {
                jComboBoxSingleMouse_itemStateChanged(e);
            }
        });
        yGainField.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jTextFieldMouseScalingY_actionPerformed(e);
            }
        });
        yGainField.addInputMethodListener(new java.awt.event.InputMethodListener() {
            public void caretPositionChanged(InputMethodEvent e) {
            }

            public void inputMethodTextChanged(InputMethodEvent e) {
                jTextFieldMouseScalingY_inputMethodTextChanged(e);
            }
        });
        yGainField.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyTyped(KeyEvent e) {
                jTextFieldMouseScalingY_keyTyped(e);
            }
        });
        spareEmptyPanel.setLayout(null);
        // Each throttle radio's handler passes a fixed code to setConnectionType: LAN 0, full T1
        // 1, T1 512 2 and T1 256 3.
        throttleLanRadio.setText(resourceManager.getString(decodeString("")));
        throttleLanRadio.setBounds(new Rectangle(0, 0, 121, 23));
        throttleLanRadio.addActionListener(new java.awt.event.ActionListener() {
        	public void actionPerformed(ActionEvent e) {
        		m_jrbLanConnection_actionPerformed(e);
        	}
        });
        throttleFullT1Radio.setText(resourceManager.getString(decodeString("")));
        throttleFullT1Radio.setBounds(new Rectangle(0, 0, 123, 23));
        throttleFullT1Radio.addActionListener(new java.awt.event.ActionListener() {
        	public void actionPerformed(ActionEvent e) {
        		m_jrbFullT1Connection_actionPerformed(e);
        	}
        });
        throttleT1512Radio.setText(resourceManager.getString(decodeString("")));
        throttleT1512Radio.setBounds(new Rectangle(0, 0, 145, 23));
        throttleT1512Radio.addActionListener(new java.awt.event.ActionListener() {
        	public void actionPerformed(ActionEvent e) {
        		jm_jrbT1512Connection_actionPerformed(e);
        	}
        });
        throttleT1256Radio.setText(resourceManager.getString(decodeString("")));
        throttleT1256Radio.setBounds(new Rectangle(0, 0, 145, 23));
        throttleT1256Radio.addActionListener(new java.awt.event.ActionListener() {
        	public void actionPerformed(ActionEvent e) {
        		m_jrbT1256Connection_actionPerformed(e);
        	}
        });

        optionsPanel.setLayout(optionsPanelLayout);
        passthroughKeyboardCheck.setText(resourceManager.getString(decodeString("")));
        passthroughKeyboardCheck.addActionListener(new java.awt.event.ActionListener() {
        	public void actionPerformed(ActionEvent e) {
        		jCheckBoxPassthroughKeyboard_actionPerformed(e);
        	}
        });
        // Initial enabled state; the constructor later recomputes it and also disables the box for
        // a full-screen session window.
        passthroughKeyboardCheck.setEnabled(OS.isWindows() || LinuxLibrary.isLibraryLoaded()
    		|| SolarisLibrary.isLibraryLoaded());
        passthroughLabel.setHorizontalAlignment(SwingConstants.LEFT);
        passthroughLabel.setHorizontalTextPosition(SwingConstants.TRAILING);
        passthroughLabel.setText(resourceManager.getString(decodeString("")));
        passthroughLabel.setEnabled(OS.isWindows() || LinuxLibrary.isLibraryLoaded()
    		|| SolarisLibrary.isLibraryLoaded());
        // The combo has both an action and an item listener; only the item listener stores the
        // key, and only for SELECTED events.
        menuActivationCombo.setModel(menuActivationModel);
        menuActivationCombo.addActionListener(new java.awt.event.ActionListener() {
        	public void actionPerformed(ActionEvent e) {
        		jComboBoxMenuActivationKeystroke_actionPerformed(e);
        	}
        });
        menuActivationCombo.addItemListener(new java.awt.event.ItemListener() {
        	public void itemStateChanged(ItemEvent e) {
        		jComboBoxMenuActivationKeystroke_itemStateChanged(e);
        	}
        });
        backgroundRefreshCheck.setText(resourceManager.getString(decodeString("")));
        backgroundRefreshCheck.addActionListener(new java.awt.event.ActionListener() {
        	public void actionPerformed(ActionEvent e) {
        		jCheckBoxBackgroundRefresh_actionPerformed(e);
        	}
        });
        toolbarPanel.setLayout(toolbarPanelLayout);
        toolbarSpinnerPanel.setLayout(toolbarSpinnerLayout);
        toolbarHideLabel.setText(resourceManager.getString(decodeString("")));
        toolbarSecondsLabel.setText(resourceManager.getString(decodeString("")));
        toolbarHintLabel.setRequestFocusEnabled(false);
        toolbarHintLabel.setText(resourceManager.getString(decodeString("")));
        toolbarNoteLabel.setText(resourceManager.getString(decodeString("")));
        // Fixes the table panel at 350 by 250 for preferred and maximum size, with a minimum width
        // of 250.
        tablePanel.setBorder(BorderFactory.createLineBorder(Color.black));
        tablePanel.setMaximumSize(new Dimension(350, 250));
        tablePanel.setMinimumSize(new Dimension(250, 250));
        tablePanel.setPreferredSize(new Dimension(350, 250));
        tablePanel.setLayout(tablePanelLayout);
        toolbarTable.setBackground(Color.white);
        toolbarTable.setVisible(true);
        toolbarTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        passthroughGroupPanel.setBorder(passthroughBorder);
        passthroughGroupPanel.setLayout(passthroughGroupLayout);
        passthroughBorder.setTitle(resourceManager.getString(decodeString("")));
        menuKeyGroupPanel.setBorder(menuKeyBorderB);
        menuKeyGroupPanel.setLayout(menuKeyGroupLayout);
        menuKeyBorderA.setTitle("");
        menuKeyBorderB.setTitle(resourceManager.getString(decodeString("")));
        backgroundBorder.setTitle(resourceManager.getString(decodeString("")));
        backgroundGroupPanel.setBorder(backgroundBorder);
        backgroundGroupPanel.setLayout(backgroundGroupLayout);
        getContentPane().setLayout(contentPaneLayout);
        cursorSmallHollowToggle.setIcon(new ImageIcon(classForName(decodeString("")).getResource(decodeString(""))));
        tableScrollPane.setMaximumSize(new Dimension(350, 250));
        tableScrollPane.setMinimumSize(new Dimension(350, 250));
        tableScrollPane.setPreferredSize(new Dimension(350, 250));
        toolbarPanel.setMinimumSize(new Dimension(325, 255));
        xGainField.setMinimumSize(new Dimension(21, 21));
        xGainField.setPreferredSize(new Dimension(21, 21));
        yGainField.setMinimumSize(new Dimension(21, 21));
        yGainField.setPreferredSize(new Dimension(21, 21));
        mouseScalingPanel.setMinimumSize(new Dimension(130, 156));
        mouseScalingPanel.setOpaque(true);
        toolbarHideDelaySpinner.setMinimumSize(new Dimension(21, 24));
        tabbedPane.setMinimumSize(new Dimension(400, 292));
        tabHolderPanel.setMinimumSize(new Dimension(400, 292));
        mainPanel.setMinimumSize(new Dimension(500, 360));
        localCursorTabPanel.setMinimumSize(new Dimension(325, 266));
        optionsPanel.setMinimumSize(new Dimension(359, 255));
        
        // Nesting is content pane, then mainPanel with the tab holder in row 0 and the button row
        // in row 1, then the tabbed pane inside the holder.
        getContentPane().add(mainPanel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
                ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
        mainPanel.add(tabHolderPanel,  new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
                ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 12, 0, 11), 0, 0));
        tabHolderPanel.add(tabbedPane,  new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0
                ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
        // Order from left is OK, Cancel, Apply and then Help when a topic exists; the 198-pixel
        // left inset on OK pushes the row to the right.
        buttonPanel.add(okButton,     new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
                ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(12, 198, 12, 0), 0, 0));
        buttonPanel.add(cancelButton,    new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0
                ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(12, 12, 12, 0), 0, 0));
        buttonPanel.add(applyButton,   new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0
                ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(12, 12, 12, 0), 0, 0));
        if (helpTopic != null && helpTopic.length() > 0)
        {
            buttonPanel.add(helpButton, new GridBagConstraints(3, 0, 1, 1, 0.0, 0.0
                    ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(12, 12, 12, 0), 0, 0));
        }
        // The toggles form a two-column grid: row 0 none and default, row 1 small hollow and small
        // filled, row 2 large hollow and small cross, row 3 large cross alone in column 0.
        localCursorPanel.add(cursorNoneToggle,      new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
                ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(8, 7, 0, 0), 0, 0));
        localCursorPanel.add(cursorDefaultToggle,     new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0
                ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(8, 7, 0, 7), 0, 0));
        localCursorPanel.add(cursorSmallHollowToggle,  new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
                ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(7, 7, 0, 0), 0, 0));
        localCursorPanel.add(cursorSmallFilledToggle, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0
                ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(7, 7, 0, 7), 0, 0));
        localCursorPanel.add(cursorSmallCrossToggle, new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0
        		,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(7, 7, 0, 7), 0, 0));
        localCursorPanel.add(cursorLargeCrossToggle, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0
        		,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(7, 7, 9, 0), 0, 0));
        localCursorPanel.add(cursorLargeHollowToggle,     new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0
        		,GridBagConstraints.EAST, GridBagConstraints.BOTH, new Insets(7, 7, 0, 0), 0, 0));
        localCursorTabPanel.add(localCursorPanel,      new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0
                ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(12, 12, 11, 0), 0, 0));
        localCursorTabPanel.add(localCursorExtraPanel,  new GridBagConstraints(1, 0, 1, 1, 1.0, 1.0
                ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(12, 11, 11, 11), 0, 0));
        // Only without branding does the panel get its rows: 0 default, 1 high, 2 low, 3 custom,
        // then row 4 with the X label and field followed by the Y label and field.
        if (!brandingEnabled) {
            mouseScalingPanel.add(scalingCustomRadio,  new GridBagConstraints(0, 3, 2, 1, 0.0, 0.0
                ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 7, 2, 0), 0, 0));
            mouseScalingPanel.add(yGainLabel, new GridBagConstraints(2, 4, 1, 1, 0.0, 0.0
                ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(3, 12, 5, 0), 0, 0));
            mouseScalingPanel.add(yGainField, new GridBagConstraints(3, 4, 1, 1, 0.0, 0.0
                ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(2, 0, 5, 8), 10, 0));
            mouseScalingPanel.add(xGainField, new GridBagConstraints(1, 4, 1, 1, 0.0, 0.0
                ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(2, 0, 5, 0), 0, 0));
            mouseScalingPanel.add(xGainLabel,  new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0
                ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(3, 20, 5, 0), 0, 0));
            mouseScalingPanel.add(scalingLowRadio,   new GridBagConstraints(0, 2, 2, 1, 0.0, 0.0
                ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 7, 4, 0), 0, 0));
            mouseScalingPanel.add(scalingHighRadio,   new GridBagConstraints(0, 1, 2, 1, 0.0, 0.0
                ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 7, 4, 0), 0, 0));
            mouseScalingPanel.add(scalingDefaultRadio,   new GridBagConstraints(0, 0, 2, 1, 0.0, 0.0
                ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 7, 4, 0), 0, 0));
        }

        sessionPanel.add(singleCursorKeyLabel,    new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
                ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(11, 0, 0, 0), 0, 0));
        sessionPanel.add(singleCursorKeyCombo,      new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0
                ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(3, 0, 11, 0), 10, 0));
        // With branding the empty scaling panel is given internal padding of 68 by 135 pixels, so
        // the right-hand column keeps roughly the size it would have with the controls.
        if (brandingEnabled) {
        	localCursorExtraPanel.add(mouseScalingPanel,   new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0
            	,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 4, 0, 1), 68, 135));
        }
        else {
        localCursorExtraPanel.add(mouseScalingPanel,   new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0
                ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 4, 7, 1), 0, 0));
        }

        // The single-cursor key panel sits below the scaling panel in row 1 and takes no extra
        // vertical space.
        localCursorExtraPanel.add(sessionPanel, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0
                ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 4, 0, 1), 0, 0));

		// decide from the ADSAP certificate whether the macro button is shown
		boolean macroGroupsEnabled = false;
		// The macro button is added only when the session has a status, its ADSAP certificate
		// carries the extension named by the decoded key, and that value is at most 4 bytes long;
		// with no status or no extension it stays hidden.
		SessionStatus certStatus = applianceSession.getSessionStatus();
		if (certStatus != null) {
			byte[] adsap = certStatus.getAdsapCert().getExtensionValue(decodeString(""));
			if (adsap == null) {
				Trace.logInfo(decodeString(""), decodeString(""));
			} else {
				// The raw bytes are logged through new String(byte[]), which decodes them with the
				// platform's default charset.
				Trace.logInfo(decodeString(""), decodeString("") + adsap.length + decodeString("") + new String(adsap));
				if(adsap.length <= 4){
					macroGroupsEnabled = true;
				}
			}
		}
		if (macroGroupsEnabled) {
			localCursorExtraPanel.add(macroButton, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0
                	,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(12, 0, 0, 0), 0, 0));
			}

        // Added first, so this tab is index 0, which setCustomMouseScaleInfo selects on a gain
        // error and the help handler maps to its first index.
        tabbedPane.add(localCursorTabPanel, resourceManager.getString(decodeString("")));
        mainPanel.add(buttonPanel,  new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0
                ,GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(7, 12, 12, 11), 0, 0));
        passthroughGroupPanel.add(passthroughKeyboardCheck, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0
                ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(4, 7, 0, 10), 0, 0));
        passthroughGroupPanel.add(passthroughLabel, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0
                ,GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 22, 8, 12), 0, 0));
        optionsPanel.add(passthroughGroupPanel,    new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0
                ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(5, 12, 0, 12), 0, 2));
        menuKeyGroupPanel.add(menuActivationCombo,    new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0
                ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(12, 14, 19, 0), 0, 0));
        optionsPanel.add(menuKeyGroupPanel,    new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0
                ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(10, 12, 0, 12), 0, 0));
        backgroundGroupPanel.add(backgroundRefreshCheck, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0
                ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(4, 7, 12, 0), 0, 0));
        optionsPanel.add(backgroundGroupPanel,    new GridBagConstraints(0, 2, 1, 1, 1.0, 0.0
                ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(10, 12, 6, 12), 0, 0));
        tabbedPane.add(optionsPanel,  resourceManager.getString(decodeString("")));

        tabbedPane.add(toolbarPanel, resourceManager.getString(decodeString("")));
        toolbarSpinnerPanel.add(toolbarHideDelaySpinner,    new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
                ,GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, 12, 0), 8, 0));
        toolbarSpinnerPanel.add(toolbarSecondsLabel,    new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0
                ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 2, 12, 10), 0, 0));
        toolbarSpinnerPanel.add(toolbarHideLabel,     new GridBagConstraints(0, 0, 2, 1, 0.0, 0.0
                ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(7, 0, 0, 0), 0, 0));
        // The table takes column 0 and the spinner panel column 1, with weights 0.25 and 0.75; the
        // 189-pixel bottom inset keeps the spinner near the top of the tab.
        toolbarPanel.add(toolbarSpinnerPanel,   new GridBagConstraints(1, 0, 1, 1, 0.75, 1.0
                ,GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(11, 9, 189, 0), 0, 1));
        tablePanel.setVisible(true);
        toolbarPanel.add(tablePanel,            new GridBagConstraints(0, 0, 1, 1, 0.25, 0.0
                ,GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(11, 13, 4, 0), 0, 0));
        // The vertical scroll bar is always shown, so its width never changes as rows are added.
        tableScrollPane.setViewportView(toolbarTable);
        tableScrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
        tablePanel.add(tableScrollPane,  new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0
                ,GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
    }

    /**
     * Anchor indices stand for the focused cell. At row 0, column 0, Shift+Tab moves focus to the
     * tab strip; at the last row, column 1, Tab moves it to the hide delay spinner. The key char
     * is compared with VK_TAB because both equal the tab character's code.
     */
    void this_keyTyped(KeyEvent e){
    	int selectedRow = rowSelectionModel.getAnchorSelectionIndex();
    	int selectedColumn = columnSelectionModel.getAnchorSelectionIndex();
    	if(selectedRow == 0 && selectedColumn == 0){
    		// getModifiersEx must equal SHIFT_DOWN_MASK exactly, so Shift combined with another
    		// modifier does not match.
    		if(e.getKeyChar() == KeyEvent.VK_TAB  && e.getModifiersEx() == KeyEvent.SHIFT_DOWN_MASK){
    			tabbedPane.requestFocus();
    		}
    	}
    	if(selectedRow == toolbarTable.getRowCount()-1 && selectedColumn == 1){
    		if(e.getKeyChar() == KeyEvent.VK_TAB){
                toolbarHideDelaySpinner.requestFocus();
            }
    		
    	}
    }
    /**
     * Each cursor handler selects its own toggle and clears the other six. Clicking an already
     * selected toggle first unselects it, so reselecting it here keeps exactly one toggle on. The
     * code is written to sessionInfo at once; a failed write is logged, yet the dialog is still
     * marked changed.
     */
    void jToggleButtonLocalCursorNone_actionPerformed(ActionEvent e)
    {
        // set the cursor
        cursorNoneToggle.setSelected(true);
        cursorDefaultToggle.setSelected(false);
        cursorSmallHollowToggle.setSelected(false);
        cursorSmallFilledToggle.setSelected(false);
        cursorLargeHollowToggle.setSelected(false);
        cursorSmallCrossToggle.setSelected(false);
        cursorLargeCrossToggle.setSelected(false);
        try {
            // Code 0 matches case 0 in the constructor's cursor switch.
            sessionInfo.setLocalCursorType(0);
        }
        catch (Exception e2) {
            Trace.logError(decodeString(""), e2.getMessage(), e2);
        }
        changed = true;
        applyButton.setEnabled(true);
    }

    /**
     * Same pattern as the first handler, storing code 1.
     */
    void jToggleButtonLocalCursorDefault_actionPerformed(ActionEvent e)
    {
        // set the cursor
        cursorNoneToggle.setSelected(false);
        cursorDefaultToggle.setSelected(true);
        cursorSmallHollowToggle.setSelected(false);
        cursorSmallFilledToggle.setSelected(false);
        cursorLargeHollowToggle.setSelected(false);
        cursorSmallCrossToggle.setSelected(false);
        cursorLargeCrossToggle.setSelected(false);
        try {
            sessionInfo.setLocalCursorType(1);
        }
        catch (Exception e2) {
            Trace.logError(decodeString(""), e2.getMessage(), e2);
        }
        changed = true;
        applyButton.setEnabled(true);
    }

    /**
     * Same pattern, storing code 2.
     */
    void jToggleButtonLocalCursorSmallHollow_actionPerformed(ActionEvent e)
    {
        // set the cursor
        cursorNoneToggle.setSelected(false);
        cursorDefaultToggle.setSelected(false);
        cursorSmallHollowToggle.setSelected(true);
        cursorSmallFilledToggle.setSelected(false);
        cursorLargeHollowToggle.setSelected(false);
        cursorSmallCrossToggle.setSelected(false);
        cursorLargeCrossToggle.setSelected(false);
        try {
            sessionInfo.setLocalCursorType(2);
        }
        catch (Exception e2) {
            Trace.logError(decodeString(""), e2.getMessage(), e2);
        }
        changed = true;
        applyButton.setEnabled(true);
    }

    /**
     * Same pattern, storing code 3.
     */
    void jToggleButtonLocalCursorSmallFilled_actionPerformed(ActionEvent e)
    {
        // set the cursor
        cursorNoneToggle.setSelected(false);
        cursorDefaultToggle.setSelected(false);
        cursorSmallHollowToggle.setSelected(false);
        cursorSmallFilledToggle.setSelected(true);
        cursorLargeHollowToggle.setSelected(false);
        cursorSmallCrossToggle.setSelected(false);
        cursorLargeCrossToggle.setSelected(false);
        try {
            sessionInfo.setLocalCursorType(3);
        }
        catch (Exception e2) {
            Trace.logError(decodeString(""), e2.getMessage(), e2);
        }
        changed = true;
        applyButton.setEnabled(true);
    }

    /**
     * Same pattern, storing code 4.
     */
    void jToggleButtonLocalCursorLargeHollow_actionPerformed(ActionEvent e)
    {
        // set the cursor
        cursorNoneToggle.setSelected(false);
        cursorDefaultToggle.setSelected(false);
        cursorSmallHollowToggle.setSelected(false);
        cursorSmallFilledToggle.setSelected(false);
        cursorLargeHollowToggle.setSelected(true);
        cursorSmallCrossToggle.setSelected(false);
        cursorLargeCrossToggle.setSelected(false);
        try {
            sessionInfo.setLocalCursorType(4);
        }
        catch (Exception e2) {
            Trace.logError(decodeString(""), e2.getMessage(), e2);
        }
        changed = true;
        applyButton.setEnabled(true);
    }

    /**
     * Same pattern, storing code 5.
     */
    void jToggleButtonLocalCursorSmallCross_actionPerformed(ActionEvent e)
    {
        // set the cursor
        cursorNoneToggle.setSelected(false);
        cursorDefaultToggle.setSelected(false);
        cursorSmallHollowToggle.setSelected(false);
        cursorSmallFilledToggle.setSelected(false);
        cursorLargeHollowToggle.setSelected(false);
        cursorSmallCrossToggle.setSelected(true);
        cursorLargeCrossToggle.setSelected(false);
        try {
            sessionInfo.setLocalCursorType(5);
        }
        catch (Exception e2) {
            Trace.logError(decodeString(""), e2.getMessage(), e2);
        }
        changed = true;
        applyButton.setEnabled(true);
    }

    /**
     * Same pattern, storing code 6.
     */
    void jToggleButtonLocalCursorLargeCross_actionPerformed(ActionEvent e)
    {
        // set the cursor
        cursorNoneToggle.setSelected(false);
        cursorDefaultToggle.setSelected(false);
        cursorSmallHollowToggle.setSelected(false);
        cursorSmallFilledToggle.setSelected(false);
        cursorLargeHollowToggle.setSelected(false);
        cursorSmallCrossToggle.setSelected(false);
        cursorLargeCrossToggle.setSelected(true);
        try {
            sessionInfo.setLocalCursorType(6);
        }
        catch (Exception e2) {
            Trace.logError(decodeString(""), e2.getMessage(), e2);
        }
        changed = true;
        applyButton.setEnabled(true);
    }

    /**
     * Each preset stores its type code and a fixed gain on both axes: default type 0 with 1.0, low
     * type 1 with 0.5, high type 2 with 2.0; the gain fields are disabled for all three.
     */
    void jRadioButtonMouseScalingDefault_actionPerformed(ActionEvent e)
    {
        scalingDefaultRadio.setSelected(true);
        scalingHighRadio.setSelected(false);
        scalingLowRadio.setSelected(false);
        scalingCustomRadio.setSelected(false);
        xGainField.setEnabled(false);
        yGainField.setEnabled(false);
        try {
            sessionInfo.setMouseScaleType(0);
            sessionInfo.setMouseXGain(1.0);
            sessionInfo.setMouseYGain(1.0);
        }
        catch (Exception e2) {
            Trace.logError(decodeString(""), e2.getMessage(), e2);
        }
        changed = true;
        applyButton.setEnabled(true);
    }

    /**
     * High stores type code 2 with gain 2.0 on both axes.
     */
    void jRadioButtonMouseScalingHigh_actionPerformed(ActionEvent e)
    {
        scalingDefaultRadio.setSelected(false);
        scalingHighRadio.setSelected(true);
        scalingLowRadio.setSelected(false);
        scalingCustomRadio.setSelected(false);
        xGainField.setEnabled(false);
        yGainField.setEnabled(false);
        try {
            sessionInfo.setMouseScaleType(2);
            sessionInfo.setMouseXGain(2.0);
            sessionInfo.setMouseYGain(2.0);
        }
        catch (Exception e2) {
            Trace.logError(decodeString(""), e2.getMessage(), e2);
        }
        changed = true;
        applyButton.setEnabled(true);
    }

    /**
     * Low stores type code 1 with gain 0.5 on both axes.
     */
    void jRadioButtonMouseScalingLow_actionPerformed(ActionEvent e)
    {
        scalingDefaultRadio.setSelected(false);
        scalingHighRadio.setSelected(false);
        scalingLowRadio.setSelected(true);
        scalingCustomRadio.setSelected(false);
        xGainField.setEnabled(false);
        yGainField.setEnabled(false);
        try {
            sessionInfo.setMouseScaleType(1);
            sessionInfo.setMouseXGain(0.5);
            sessionInfo.setMouseYGain(0.5);
        }
        catch (Exception e2) {
            Trace.logError(decodeString(""), e2.getMessage(), e2);
        }
        changed = true;
        applyButton.setEnabled(true);
    }

    /**
     * Enables the gain fields and starts from the stored custom gains, not the field text; what
     * the user types is applied only by setCustomMouseScaleInfo at OK or Apply.
     */
    void jRadioButtonMouseScalingCustom_actionPerformed(ActionEvent e)
    {
        scalingDefaultRadio.setSelected(false);
        scalingHighRadio.setSelected(false);
        scalingLowRadio.setSelected(false);
        scalingCustomRadio.setSelected(true);
        xGainField.setEnabled(true);
        yGainField.setEnabled(true);
        try {
            sessionInfo.setMouseScaleType(3);
            sessionInfo.setMouseXGain(sessionInfo.getMouseCustomXGain());
            sessionInfo.setMouseYGain(sessionInfo.getMouseCustomYGain());
        }
        catch (Exception e2) {
            Trace.logError(decodeString(""), e2.getMessage(), e2);
        }
        changed = true;
        applyButton.setEnabled(true);
    }

	/**
	 * Validates and sets the values for the custom mouse scaling values
	 */
	private boolean setCustomMouseScaleInfo()
	{
		boolean success = false;

		try
		{
			// new Double(String) throws NumberFormatException on empty or non-numeric text, which
			// the outer catch handles.
			double dXGain = (new Double(xGainField.getText())).doubleValue();
			double dYGain = (new Double(yGainField.getText())).doubleValue();
			if ( dXGain < 0.25 || dXGain > 3.0 || dYGain < 0.25 || dYGain > 3.0 )
				throw new NumberFormatException();

			try {
				sessionInfo.setMouseCustomXGain(dXGain);
				sessionInfo.setMouseXGain(dXGain);
				sessionInfo.setMouseCustomYGain(dYGain);
				sessionInfo.setMouseYGain(dYGain);
			}
			catch (Exception e2) {
				Trace.logError(decodeString(""), e2.getMessage(), e2);
			}
			success = true;
		}
		catch ( NumberFormatException nfe )
		{
			// Switches to the cursor and mouse tab so the user sees the gain fields named in the
			// message.
			tabbedPane.setSelectedIndex(0);
            Message.show(this, resourceManager.getString(decodeString("")));
		}

		return success;
	}

	// Checks that no more than 10 tools are marked visible in the toolbar table
	boolean isFunctionTableValid() {
		ToolbarTableModel toolbarTableModel = (ToolbarTableModel) toolbarTable.getModel();

		int	visibleToolCount = 0;
		for (int i = 0; i < toolbarTableModel.getRowCount(); i++) {
			if (((Boolean) (toolbarTableModel.getValueAt(i, 0))).booleanValue()) {
				visibleToolCount++;

				if (visibleToolCount > 10) {
    			JOptionPane.showMessageDialog(
    			   getParent(),
    			   resourceManager.getString(decodeString("")),
    			   resourceManager.getString(decodeString("")),
    			   JOptionPane.INFORMATION_MESSAGE);
			   		return false;
				}
			}
		}

	return true;
 }

 /**
  * Runs the save off the calling thread. With terminate true it hides the dialog, terminates
  * sessionInfo and disposes the dialog; with false it records a successful apply.
  */
 class ThreadSavePersistentData extends Thread // Saves the session data as a background task
    {
        private boolean terminate = false;
        private ThreadSavePersistentData(boolean terminate)
        {
            this.terminate = terminate;
            // The thread starts inside its own constructor, so callers only write new
            // ThreadSavePersistentData(...); terminate is assigned first so run sees it.
            start();
        }

        public void run()
        {
            try
            {
                // A failed save is only logged; the steps below still run, so OK closes the dialog
                // and Apply clears changed even when saving failed.
                sessionInfo.savePersistentData();
            }
            catch (Exception e)
            {
                Trace.logError(decodeString(""), decodeString("") + e.getMessage(), e);
            }
        	// Restores the cursor captured by OK or Apply just before they set the wait cursor.
        	setCursor(savedCursor);
        	if (terminate) {
            	setVisible(false);
            	sessionInfo.terminate();
                dispose();
        	}
        	else {
        		// Repeats what jButtonApply already set when it started the thread.
        		applied = true;
        	    changed = false;
        	}
        }
    }

    /**
     * With no change pending, OK closes without saving. Otherwise it validates in order: the
     * toolbar table, then the custom gains only when the stored scale type is 3, then the spinner
     * text. The first failure stops the chain and leaves the dialog open, with its own message.
     * Only when all pass does OK show the wait cursor and start a save that closes the dialog once
     * it finishes.
     */
    void jButtonOK_actionPerformed(ActionEvent e)
    {
    	boolean allok = true; // until proven otherwise
    	
    	if (changed) { // Don't save unless needed
			allok = allok && isFunctionTableValid();
            if (allok) {
                int scaleType = sessionInfo.getMouseScaleType();
                if (scaleType == 3) {
                    allok = allok && setCustomMouseScaleInfo();
                }

                if (allok) {
                    // ValidSpinnerValue logs and moves focus but shows nothing, so this warning is
                    // the user's only notice of a bad delay.
                    allok = allok && ValidSpinnerValue();
                    if (allok == false){
                    	JOptionPane.showMessageDialog(
                    			getParent(),
                    			resourceManager.getString(decodeString("")),
                    			resourceManager.getString(decodeString("")),
                    	JOptionPane.WARNING_MESSAGE);
                    }
                }
            }
			if (allok) {
                savedCursor = getCursor();
                setCursor(new Cursor(Cursor.WAIT_CURSOR));

                // The dialog stays open until the save thread hides and disposes it.
                new ThreadSavePersistentData(true);
			}
    	}
    	else { // No need to save
        	setVisible(false);
        	sessionInfo.terminate();
            dispose();
        }
    }

    /**
     * Closes without saving and clears changed; settings the handlers already wrote into
     * sessionInfo are not reset here, and applied keeps its value.
     */
    void jButtonCancel_actionPerformed(ActionEvent e)
    {
	    // cancel changes and close
	    changed = false;
    	setVisible(false);
    	sessionInfo.terminate();
    }

    /**
     * Runs the same validation as OK but does not check changed first, so Apply validates and
     * saves even when nothing is marked changed.
     */
    void jButtonApply_actionPerformed(ActionEvent e)
    {
		boolean allok = true; // until proven otherwise
    	
		allok = allok && isFunctionTableValid();
        if (allok) {
            // check for validity of mouse gain values
            int scaleType = sessionInfo.getMouseScaleType();
            if (scaleType == 3)
                allok = allok && setCustomMouseScaleInfo();
        }
		if (allok) {
			allok = allok && ValidSpinnerValue();
			if (allok == false){
				JOptionPane.showMessageDialog(
	        			getParent(),
	        			resourceManager.getString(decodeString("")),
	        			resourceManager.getString(decodeString("")),
	        	JOptionPane.WARNING_MESSAGE);
			}
        }

    	if (allok) {
			// Clearing the selection triggers the selection listener, which reselects the last row
			// on a later event-queue pass.
			toolbarTable.getSelectionModel().clearSelection();
	        savedCursor = getCursor();
	        setCursor(new Cursor(Cursor.WAIT_CURSOR));
	        
	        // With terminate false the thread only restores the cursor and records the apply; the
	        // dialog stays open.
	        new ThreadSavePersistentData(false);
	        // Set here right away, before the save finishes, so isSessionInfoChanged already
	        // reports true while saving runs.
	        applied = true;
	        changed = false;
        }
    }

    /**
     * Picks the help index from the selected tab: one index for tab 0, one for tab 1 and one for
     * any other tab, which is the toolbar tab.
     */
    void jButtonHelp_actionPerformed(ActionEvent e)
    {
        String index = null;
        if (tabbedPane.getSelectedIndex() == 0 ){
       		index = decodeString("");
        }else if(tabbedPane.getSelectedIndex() == 1) {
       		index = decodeString("");
        }else index = decodeString("");
      	Help.launchHelp(helpTopic, index);	
    }

    void jComboBoxMacroGroup_actionPerformed(ActionEvent e)
    {
    }

    void jComboBoxMenuActivationKeystroke_actionPerformed(ActionEvent e)
    {
    }

    /**
     * Opens a modal resync dialog for the same session; parentFrame must be a JFrame or null, or
     * the cast throws ClassCastException.
     */
    void jButtonResyncMouse_actionPerformed(ActionEvent e)
    {
        JDialogResyncMouseDS1800 d = new JDialogResyncMouseDS1800((JFrame)parentFrame, applianceSession);
        d.setModal(true);
        d.setVisible(true);
    }


    /**
     * True while edits are pending, and also once any Apply has succeeded, since applied stays
     * true.
     */
    public boolean isSessionInfoChanged()
    {
        return changed || applied;
    }

    void jTextFieldMouseScalingY_actionPerformed(ActionEvent e)
    {
    }

    void jTextFieldMouseScalingX_actionPerformed(ActionEvent e)
    {
    }

    /**
     * Any input-method text change in a gain field counts as an edit; the value is checked only at
     * OK or Apply.
     */
    void jTextFieldMouseScalingY_inputMethodTextChanged(InputMethodEvent e)
    {
		changed = true;
		applyButton.setEnabled(true);
    }

    /**
     * Every key typed counts as an edit, even one that leaves the text unchanged.
     */
    void jTextFieldMouseScalingY_keyTyped(KeyEvent e)
    {
		changed = true;
		applyButton.setEnabled(true);
    }

    void jTextFieldMouseScalingX_keyTyped(KeyEvent e)
    {
		changed = true;
		applyButton.setEnabled(true);
    }

    void jTextFieldMouseScalingX_inputMethodTextChanged(InputMethodEvent e)
    {
		changed = true;
		applyButton.setEnabled(true);
    }

    /**
     * Ignores events during construction and handles only SELECTED. A change fires DESELECTED for
     * the old item and then SELECTED for the new one, so the key is stored once. Each stored key
     * also resets setDontShowDlgSingleCursorFullScreen to false. A failed write is logged, but the
     * dialog is still marked changed.
     */
    void jComboBoxSingleMouse_itemStateChanged(ItemEvent e)
    {
    	if (initializing)
    		return;

		if (e.getStateChange() == ItemEvent.SELECTED) {
			try {
                KeyStroke keyStroke = (KeyStroke) singleCursorKeyCombo.getSelectedItem();
                sessionInfo.setSingleCursorTerminateKey(keyStroke);
                sessionInfo.setDontShowDlgSingleCursorFullScreen(false);
            }
            catch (Exception e2) {
                Trace.logError(decodeString(""), e2.getMessage(), e2);
            }
            changed = true;
			applyButton.setEnabled(true);
		}
	}

    /**
     * Same rules as the single-cursor combo; the KeyStroke(-1) entry at index 0 is stored like any
     * other key.
     */
    void jComboBoxMenuActivationKeystroke_itemStateChanged(ItemEvent e)
    {
     	if (initializing)
    		return;

		if (e.getStateChange() == ItemEvent.SELECTED) {
			try {
                KeyStroke keyStroke = (KeyStroke)menuActivationCombo.getSelectedItem();
                sessionInfo.setMenuActivationKey(keyStroke);
            }
            catch (Exception e2) {
                Trace.logError(decodeString(""), e2.getMessage(), e2);
            }
            changed = true;
			applyButton.setEnabled(true);
		}

    }

    /**
     * The four throttle handlers differ only in the code passed: 0 for LAN, 1 for full T1, 2 for
     * T1 512 and 3 for T1 256.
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
     * Writes and marks changed only when the code differs from the stored one, so clicking the
     * radio that is already selected does nothing. For example, a stored code of 4 is displayed on
     * the LAN radio; clicking LAN calls this with 0, which differs from 4, so 0 is stored and the
     * dialog is marked changed. Any exception is logged.
     */
    protected void setConnectionType(int connectionType)
    {
    	try
    	{
    		if ( connectionType != sessionInfo.getThrottleType() )
    		{
    			Trace.logInfo(decodeString(""), decodeString("") + connectionType);

    			sessionInfo.setThrottleType(connectionType);

    			changed = true;
    			connectionTypeChanged = true;

    			applyButton.setEnabled(true);
    		}
    	}
    	catch (Exception e)
    	{
    		Trace.logError(decodeString(""), decodeString(""), e);
    	}
    }

    /**
     * Display only: it selects a radio without writing sessionInfo or marking a change. Codes 0
     * and 4 both show the LAN radio, and an unknown code is logged while the current selection is
     * kept.
     */
    public void setThrottleType(int throttleType)
    {
        switch (throttleType)
        {
		case 0:
		case 4:
		    throttleLanRadio.setSelected(true);
		    return;
		case 1:
		    throttleFullT1Radio.setSelected(true);
		    return;
		case 2:
		    throttleT1512Radio.setSelected(true);
		    return;
		case 3:
		    throttleT1256Radio.setSelected(true);
		    return;

		default:
		    Trace.logError(decodeString(""), decodeString(""));
		    return;
		}
	}

    /**
     * changed is set before the write, so Apply stays enabled even if storing the value fails and
     * only logs.
     */
    void jCheckBoxPassthroughKeyboard_actionPerformed(ActionEvent e)
    {
        changed = true;
        applyButton.setEnabled(true);

        // Save this value right away, don't wait for apply to hit.
        try {
            sessionInfo.setKeyboardPassthroughNonFullScreen(passthroughKeyboardCheck.isSelected());
        }
        catch (Exception e2) {
            Trace.logError(decodeString(""), e2.getMessage(), e2);
        }
    }

    /**
     * Same order as the passthrough handler: mark changed first, then store the new value and log
     * any failure.
     */
    void jCheckBoxBackgroundRefresh_actionPerformed(ActionEvent e)
    {
        changed = true;
        applyButton.setEnabled(true);

        // Save this value right away, don't wait for apply to hit.
        try {
            sessionInfo.setBackgroundRefresh(backgroundRefreshCheck.isSelected());
        }
        catch (Exception e2) {
            Trace.logError(decodeString(""), e2.getMessage(), e2);
        }
    }
	/**
	 * Revalidates the root pane before showing, so layout changes made while hidden take effect;
	 * hiding skips that and goes straight to the superclass.
	 */
	public void setVisible(boolean bolVisible)
	{
		if(bolVisible){
			this.getRootPane().revalidate();
		}
		super.setVisible(bolVisible);
	}
    /**
     * XORs each character with one of five fixed values, picked by the character's index modulo 5
     * and repeating every five characters. Output has the same length as the input, and because
     * XOR undoes itself, applying the method twice returns the original text. For example, the
     * character at index 7 uses the value for 7 % 5 = 2.
     */
    private static String decodeString(String input) {
        char[] buf = input.toCharArray();
        for (int x = 0, y = buf.length; x < y; x++) {
            char o = buf[x];
            int m = (x % 5);
            buf[x] = (char) (o ^ (
                    m == 0 ? 0x50 :
                    m == 1 ? 0x21 :
                    m == 2 ? 0x4e :
                    m == 3 ? 0x39 :
                    0x78));
        }
        return new String(buf);
    }
}
