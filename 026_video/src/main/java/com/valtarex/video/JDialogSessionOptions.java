/*
 * Builds and runs a modeless options dialog that edits one appliance session's persistent
 * settings: local cursor style, mouse scaling, keystrokes, keyboard passthrough, background
 * refresh, connection throttle and toolbar hide delay. The constructor calls jbInit to create and
 * lay out three tabs, then copies the current values from sessionInfo into the widgets while the
 * initializing flag keeps the change handlers idle. Most widget listeners are small adapter
 * classes that forward to handler methods here; most handlers write the new value into sessionInfo
 * at once, set changed and enable Apply. OK and Apply check the toolbar table, the custom mouse
 * gains and the hide-delay text in that order before starting ThreadSavePersistentData. Cancel,
 * and OK with nothing changed, hide the dialog and call sessionInfo.terminate. Resource keys, log
 * tags and other literals pass through decodeString before use.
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
import java.awt.LayoutManager;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.HierarchyEvent;
import java.awt.event.InputMethodEvent;
import java.awt.event.ItemEvent;
import java.awt.event.KeyEvent;
import java.text.MessageFormat;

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
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.text.Document;

/**
 * Holds the whole widget tree plus the state the handlers share: the session and its persistent
 * data, and the flags changed, applied and initializing that decide whether an event is acted on
 * and what OK does.
 */
public class JDialogSessionOptions extends JDialogCentered
{
    /**
     * Static, so it is looked up once when the class loads and shared by every dialog instance; it
     * supplies the button, label, tab, border, title and message texts, while the tooltips set in
     * jbInit are fixed English literals.
     */
    static ResourceManager resourceManager = ResourceManager.getManager(decodeString(""));
    /**
     * Only this reference is used to reach the appliance window, connection kind, session status
     * and appliance name, so the constructor and jbInit need it to be non-null.
     */
    ApplianceSession session;
    /**
     * Taken from session.getPersistentData() in the constructor; the handlers write edits into
     * this object as soon as a widget changes, so it already holds the new values before OK or
     * Apply starts the save thread.
     */
    ApplianceSessionInfo sessionInfo;
    /**
     * Set by every edit handler and by the anonymous document, spinner and table listeners;
     * cleared by Cancel and by Apply. OK reads it to choose between validating and saving, or
     * closing at once.
     */
    boolean changed = false;
    /**
     * Set only after Apply has started a save; isSessionInfoChanged ORs it with changed, so a
     * caller still learns that data was saved even though Apply cleared changed.
     */
    boolean applied = false;
    /**
     * Captured from the dialog just before OK or Apply switches to the wait cursor, so the earlier
     * cursor can be put back when the save finishes.
     */
    Cursor savedCursor;
    int pendingCount = 0;
    private Icons icons = new Icons();

    /**
     * Read once per instance from BrandNaming with false as the default. When true,
     * mouseScalingPanel gets no titled border, none of the scaling radio buttons, gain labels or
     * gain fields are added to it, and it is placed with internal padding 68 by 135 instead of a
     * bottom inset of 7.
     */
    private boolean compactLayout =
        BrandNaming.getBoolean(decodeString(""), false);

    /**
     * Makes the four connection radio buttons mutually exclusive; the constructor adds them and
     * setThrottleType selects one.
     */
    protected ButtonGroup throttleGroup = new ButtonGroup();
    /**
     * Set by setConnectionType whenever a throttle type different from the stored one is written;
     * nothing in this class resets it to false.
     */
    protected boolean connectionTypeChanged = false;
    JPanel contentPanel = new JPanel();
    JPanel buttonPanel = new JPanel();
    JPanel tabContainer = new JPanel();
    JButton helpButton = new JButton();
    JButton applyButton = new JButton();
    JButton cancelButton = new JButton();
    JButton okButton = new JButton();
    /**
     * jbInit adds the tabs in the order general, settings, display, giving them indexes 0, 1 and
     * 2; jButtonHelp_actionPerformed and setCustomMouseScaleInfo depend on those indexes, so
     * reordering the tabs changes which help section opens and which tab an error switches to.
     */
    JTabbedPane tabbedPane = new JTabbedPane();

    /**
     * General tab: local cursor buttons on the left, and mouse scaling, the single-cursor key
     * combo and the optional resync button on the right.
     */
    JPanel generalTab = new JPanel();
    JPanel localCursorPanel = new JPanel();
    JPanel rightPanel = new JPanel();

    TitledBorder localCursorBorder;
    JPanel mouseScalingPanel = new JPanel();
    TitledBorder mouseScalingBorder;
    JPanel comboPanel = new JPanel();
    TitledBorder comboBorder;
    /**
     * The seven cursor toggle buttons are not in a ButtonGroup; each cursor handler keeps exactly
     * one selected by clearing the other six itself, so a new cursor button needs a handler and
     * changes in all the others.
     */
    JToggleButton cursorNoneButton = new JToggleButton();
    JToggleButton cursorDefaultButton = new JToggleButton();
    JToggleButton cursorSmallHollowButton = new JToggleButton();
    JToggleButton cursorSmallFilledButton = new JToggleButton();
    JToggleButton cursorLargeHollowButton = new JToggleButton();
    JToggleButton cursorSmallCrossButton = new JToggleButton();
    JToggleButton cursorLargeCrossButton = new JToggleButton();
    /**
     * The scaling radio buttons are not grouped either; each scaling handler deselects the other
     * three and turns the gain fields on only for the custom choice.
     */
    JRadioButton scalingDefaultButton = new JRadioButton();
    JRadioButton scalingHighButton = new JRadioButton();
    JRadioButton scalingLowButton = new JRadioButton();
    JRadioButton scalingCustomButton = new JRadioButton();
    JLabel xGainLabel = new JLabel();
    /**
     * Free-form text for the custom X gain; nothing checks it while typing, and
     * setCustomMouseScaleInfo parses it only when OK or Apply runs with scale type 3, accepting
     * 0.25 to 3.0.
     */
    JTextField xGainField = new JTextField();
    JLabel yGainLabel = new JLabel();
    JTextField yGainField = new JTextField();
    JButton resyncMouseButton = new JButton();
    JPanel keyComboPanel = new JPanel();
    JComboBox singleCursorKeyCombo = new JComboBox();
    /**
     * Filled by the constructor from KeyStroke.getStandardSelectionKeyStrokes(); the combo shows
     * this model, and its selection is written back as the single-cursor terminate key.
     */
    DefaultComboBoxModel singleCursorKeyModel = new DefaultComboBoxModel();
    JLabel singleCursorKeyLabel = new JLabel();
    GridBagLayout keyComboLayout = new GridBagLayout();
    GridBagLayout unusedLayout = new GridBagLayout();
    GridBagLayout unusedLayout2 = new GridBagLayout();
    JLabel unusedLabel = new JLabel();
    JPanel throttlePanel = new JPanel();
    JPanel unusedPanel = new JPanel();
    /**
     * These four connection buttons map to throttle types 0 to 3 through their handlers and
     * setConnectionType; setThrottleType maps the stored value back to a button.
     */
    JRadioButton lanButton = new JRadioButton();
    JRadioButton fullT1Button = new JRadioButton();
    JRadioButton t1512Button = new JRadioButton();
    JRadioButton t1256Button = new JRadioButton();
    /**
     * A null or empty topic leaves the Help button unconfigured and off the button row; a non-null
     * topic also picks which resource key gives Apply its mnemonic.
     */
    String helpTopic;
    /**
     * True from the first line of the constructor until its last; the two combo item handlers and
     * the spinner change listener return early while it is set, so choosing the initial combo
     * items neither writes back into sessionInfo nor marks the dialog changed.
     */
    boolean initializing;
    /**
     * Settings tab: passthrough, menu activation and background refresh groups stacked top to
     * bottom.
     */
    JPanel settingsPanel = new JPanel();
    JCheckBox passthroughCheckBox = new JCheckBox();
    JCheckBox backgroundRefreshCheckBox = new JCheckBox();
    JLabel passthroughLabel = new JLabel();
    JLabel unusedLabel2 = new JLabel();
    /**
     * Display tab: the toolbar function table on the left and the hide-delay spinner on the right.
     */
    JPanel displayPanel = new JPanel();
    JPanel spinnerPanel = new JPanel();
    JLabel spinnerTitleLabel = new JLabel();
    /**
     * Gets a SpinnerNumberModel limited to 1 through 10 in steps of 1 in the constructor.
     */
    JSpinner toolbarHideDelaySpinner = new JSpinner();
    JLabel spinnerUnitLabel = new JLabel();
    JLabel unusedLabel3 = new JLabel();
    JLabel unusedLabel4 = new JLabel();
    int unusedIndex = -1;

    JPanel toolbarTablePanel = new JPanel();
    JScrollPane toolbarScrollPane = new JScrollPane();
    /**
     * Uses a ToolbarTableModel whose column 0 is read as a Boolean checkbox by
     * isFunctionTableValid.
     */
    JTable toolbarTable = new JTable();

    JPanel passthroughPanel = new JPanel();
    JPanel backgroundPanel = new JPanel();
    TitledBorder backgroundBorder;
    TitledBorder passthroughBorder;
    JPanel menuActivationPanel = new JPanel();
    TitledBorder unusedBorder;
    TitledBorder menuActivationBorder;
    /**
     * Entry 0 of its model is the KeyStroke(-1) item added in the constructor, followed by the
     * same standard keystrokes the single-cursor combo lists.
     */
    JComboBox menuActivationCombo = new JComboBox();
    DefaultComboBoxModel menuActivationModel = new DefaultComboBoxModel();
    /**
     * The spinner editor's text field; its document listener marks the dialog changed on any text
     * edit, and ValidSpinnerValue reads this raw text rather than the spinner model's committed
     * value.
     */
    JFormattedTextField spinnerTextField;

    GridBagLayout toolbarTableLayout = new GridBagLayout();
    GridBagLayout spinnerLayout = new GridBagLayout();
    GridBagLayout backgroundLayout = new GridBagLayout();
    GridBagLayout menuActivationLayout = new GridBagLayout();
    GridBagLayout passthroughLayout = new GridBagLayout();
    GridBagLayout settingsLayout = new GridBagLayout();
    GridBagLayout comboLayout = new GridBagLayout();
    GridBagLayout mouseScalingLayout = new GridBagLayout();
    GridBagLayout rightLayout = new GridBagLayout();
    GridBagLayout localCursorLayout = new GridBagLayout();
    GridBagLayout generalLayout = new GridBagLayout();
    GridBagLayout tabContainerLayout = new GridBagLayout();
    GridBagLayout contentLayout = new GridBagLayout();
    GridBagLayout contentPaneLayout = new GridBagLayout();
    GridBagLayout buttonLayout = new GridBagLayout();
    GridBagLayout displayLayout = new GridBagLayout();

    /**
     * Builds the widgets first and loads settings second; the value-loading code relies on the
     * combos, models and buttons that jbInit has configured. The false passed to the super
     * constructor makes the dialog modeless.
     */
    public JDialogSessionOptions(Frame parent, ApplianceSession session, String helpTopic)
    {
        super(parent, "", false);
        // Set before anything that can fire a listener, so the selections made below do not count
        // as user edits.
        initializing = true;
        this.session = session;
        this.sessionInfo = this.session.getPersistentData();
        this.helpTopic = helpTopic;
        // An Exception from jbInit is only printed and construction goes on, so the dialog can
        // appear partly built; errors such as NoClassDefFoundError from loadClass are not caught
        // here and end the constructor.
        try {
            setResizable(true);
            jbInit();
        } catch(Exception exception) {
            exception.printStackTrace();
        }
        // Stored cursor types 0 to 6 map to the buttons, for example type 4 selects
        // cursorLargeHollowButton; any other value leaves every cursor button unselected.
        switch (sessionInfo.getLocalCursorType()) {
        case 2:
            cursorSmallHollowButton.setSelected(true);
            break;
        case 3:
            cursorSmallFilledButton.setSelected(true);
            break;
        case 4:
            cursorLargeHollowButton.setSelected(true);
            break;
        case 5:
            cursorSmallCrossButton.setSelected(true);
            break;
        case 6:
            cursorLargeCrossButton.setSelected(true);
            break;
        case 1:
            cursorDefaultButton.setSelected(true);
            break;
        case 0:
            cursorNoneButton.setSelected(true);
            break;
        }

        // Scale type 0 is default, 1 low, 2 high and 3 custom, and only custom leaves the gain
        // fields enabled; a value outside 0 to 3 selects no button and also leaves the fields
        // enabled.
        switch (sessionInfo.getMouseScaleType()) {
        case 0:
             scalingDefaultButton.setSelected(true);
            xGainField.setEnabled(false);
            yGainField.setEnabled(false);
            break;
        case 2:
            scalingHighButton.setSelected(true);
            xGainField.setEnabled(false);
            yGainField.setEnabled(false);
            break;
        case 1:
            scalingLowButton.setSelected(true);
            xGainField.setEnabled(false);
            yGainField.setEnabled(false);
            break;
        case 3:
            scalingCustomButton.setSelected(true);
            break;
        }
        // The stored custom gains are shown whatever the scale type, so switching to custom later
        // starts from the last saved values; a gain of 1.5 appears as the text 1.5.
        xGainField.setText("" + sessionInfo.getMouseCustomXGain());
        yGainField.setText("" + sessionInfo.getMouseCustomYGain());

        // populate for Single Mouse Terminate Key
        KeyStroke[] stdSelectionKeystrokes = KeyStroke.getStandardSelectionKeyStrokes();
        // The same array is reused further down for the menu activation list, so both combos offer
        // the same standard keys in the same order.
        for (int i = 0; i < stdSelectionKeystrokes.length;i++) {
            singleCursorKeyModel.addElement(stdSelectionKeystrokes[i]);
        }
        // Fallback target used only when getSingleCursorTerminateKey throws
        // ExceptionRequestFailed; the error is logged and matching goes on against this key.
        KeyStroke capsLock = new KeyStroke(2, 67, resourceManager.getString(decodeString("")));

        // get current single cursor terminate stroke from persistent data
        KeyStroke target = capsLock;
        try {
            target = sessionInfo.getSingleCursorTerminateKey();
        } catch (ExceptionRequestFailed e) {
            Trace.logError(decodeString(""),e.getMessage(),e);
        }
        KeyStroke ks1; // element in single cursor terminate keys
        int val1 = 0;
        int val2 = 0;
        // Selects the first entry whose USB code equals the target's. If nothing matches, the
        // combo keeps the first element, which DefaultComboBoxModel selects when it is added. If
        // getUsbCode throws, including a NullPointerException when the getter returns null, index
        // 0 is selected and the search stops.
        for (int i = 0; i < singleCursorKeyModel.getSize();i++) {
            ks1 = (KeyStroke) singleCursorKeyModel.getElementAt(i);
            try {
                val1 = ks1.getUsbCode();
                val2 = target.getUsbCode();
                if (val1 == val2) {
                    singleCursorKeyCombo.setSelectedIndex(i);
                    break;
                }
            } catch(Exception e) {
                Trace.logError(decodeString(""),e.getMessage(),e);
                singleCursorKeyCombo.setSelectedIndex(0);
                break;
            }
        }
        // The box shows as checked when the stored flag is set or when the session window is a
        // JFrameFullScreen, whatever the stored flag.
        passthroughCheckBox.setSelected(sessionInfo.isKeyboardPassthroughNonFullScreen() || ((this.session.getApplianceWindow() instanceof JFrameFullScreen) ? true : false));
        // This replaces the enabled state set in jbInit: the box is usable only outside full
        // screen and only on Windows or when the Linux library is loaded.
        this.passthroughCheckBox.setEnabled(!(this.session.getApplianceWindow() instanceof JFrameFullScreen) && (OS.isWindows() || LinuxLibrary.isLibraryLoaded()));
        backgroundRefreshCheckBox.setSelected(this.sessionInfo.isBackgroundRefresh());
        // Background refresh cannot be changed on a PPP connection, but the stored value is still
        // shown.
        this.backgroundRefreshCheckBox.setEnabled(!this.session.isPPPConnection());

        try {
            // The KeyStroke(-1) entry becomes index 0, the fallback selection below; if
            // constructing it throws, the list starts with the first standard key instead and
            // index 0 means that key.
            this.menuActivationModel.addElement(new KeyStroke(-1));
        } catch (Exception e) {
        }
        for (int i = 0; i < stdSelectionKeystrokes.length; i++){
            menuActivationModel.addElement(stdSelectionKeystrokes[i]);
        }
        KeyStroke ks3;
        try {
            // A null stored key or an ExceptionRequestFailed selects index 0; a stored key whose
            // USB code matches no entry leaves the model's default selection, the first element
            // added. Only entries that are KeyStroke instances are compared.
            ks3 = sessionInfo.getMenuActivationKey();
            if (ks3 != null) {
                for (int x = 0; x < this.menuActivationModel.getSize(); x++) {
                    Object keystroke = menuActivationModel.getElementAt(x);
                    if (keystroke instanceof KeyStroke) {
                        if (((KeyStroke) keystroke).getUsbCode() == ks3.getUsbCode()) {
                            this.menuActivationCombo.setSelectedIndex(x);
                            break;
                        }
                    }
                }
            } else {
                this.menuActivationCombo.setSelectedIndex(0);
            }
        } catch (ExceptionRequestFailed e) {
            this.menuActivationCombo.setSelectedIndex(0);
        }
        // Any listener that fired while values were loaded may have enabled Apply, so it is turned
        // off here after loading.
        applyButton.setEnabled(false); // none have been made yet
        // The title pattern from resources is filled by MessageFormat with the appliance name as
        // argument 0.
        this.setTitle(MessageFormat.format(resourceManager.getString(decodeString("")), this.session.getApplianceName()));
        // throttle menu items
        // Throttle - add the group for the radio menu
        throttleGroup.add(lanButton);
        throttleGroup.add(fullT1Button);
        throttleGroup.add(t1256Button);
        throttleGroup.add(t1512Button);
        // Throttle - select the matching radio button
        setThrottleType(sessionInfo.getThrottleType());
        // Columns are created from the model when setModel runs, so the getColumn lookups that
        // follow must name identifiers the model actually reports; JTable.getColumn throws
        // IllegalArgumentException for an unknown identifier.
        ToolbarTableModel tableModel = new ToolbarTableModel();
        this.toolbarTable.setAutoCreateColumnsFromModel(true);
        this.toolbarTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        this.toolbarTable.getTableHeader().setReorderingAllowed(false);
        this.toolbarTable.getTableHeader().setResizingAllowed(true);
        this.toolbarTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        this.toolbarTable.setModel(tableModel);
        this.toolbarTable.setShowHorizontalLines(false);
        this.toolbarTable.setShowVerticalLines(false);
        this.toolbarTable.getColumn(decodeString("")).setCellRenderer(new MyTableCellRenderer());
        // The two minimum widths, 300 and 117, go to the columns looked up by these identifiers,
        // and the 150 maximum caps the one named on the next line; with AUTO_RESIZE_OFF the table
        // keeps these widths and scrolls sideways instead of squeezing them.
        this.toolbarTable.getColumn(decodeString("")).setMinWidth(300);
        this.toolbarTable.getColumn(decodeString("")).setMinWidth(117);
        this.toolbarTable.getColumn(decodeString("")).setMaxWidth(150);

        this.toolbarTable.getColumn(decodeString("")).setHeaderRenderer(
            new MyTableHeaderRenderer());
        this.toolbarTable.getColumn(decodeString("")).setHeaderRenderer(new MyTableHeaderRenderer());
        this.toolbarTable.setRowHeight(20);
        this.toolbarTable.setSelectionBackground(Color.blue);
        // Marks the dialog changed only when the edited table still has ten or fewer checked rows;
        // when the limit is broken, isFunctionTableValid has already shown its message and changed
        // stays as it was.
        tableModel.addTableModelListener(new javax.swing.event.TableModelListener() {
            public void tableChanged(TableModelEvent e) {
                if (isFunctionTableValid() == true) {
                    changed = true;
                    applyButton.setEnabled(true);
                    return;
                }
            }
        });
        // listener for table selections
        this.toolbarTable.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent e) {
            }
        });
        // Spinner for toolbar hide delay time
        int delay_secs = sessionInfo.getToolbarHideDelay();
        final SpinnerNumberModel spinnerModel = new SpinnerNumberModel(delay_secs, 1, 10, 1);
        toolbarHideDelaySpinner.setModel(spinnerModel);
        // The cast holds for the spinner's default number editor; a custom editor set on the
        // spinner would have to keep a text field reachable this way.
        spinnerTextField = ((JSpinner.DefaultEditor) this.toolbarHideDelaySpinner.getEditor()).getTextField();
        // Fires on every insert or removal in the text, including invalid text typed by hand and
        // without an initializing check; it is added after setModel, so the initial value shown
        // does not trigger it.
        spinnerTextField.getDocument().addDocumentListener(new DocumentListener() {
            public void insertUpdate(DocumentEvent e) {
                applyButton.setEnabled(true);
                changed = true;
            }

            public void removeUpdate(DocumentEvent e) {
                applyButton.setEnabled(true);
                changed = true;
            }

            public void changedUpdate(DocumentEvent e) {
                applyButton.setEnabled(true);
                changed = true;
            }
        }
        );
        // PERSIST keeps whatever the user typed when focus leaves instead of reverting or
        // committing it, so ValidSpinnerValue later sees the typed text and can reject it.
        spinnerTextField.setFocusLostBehavior(JFormattedTextField.PERSIST);
        // Fires when the committed spinner value changes, for example from the arrow buttons; it
        // is ignored while initializing.
        spinnerModel.addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent e) {
                if (!initializing) {
                    applyButton.setEnabled(true);
                    changed = true;
                }
            }
        });
        // The dialog is packed while still resizable and then fixed at that packed size.
        this.pack();
        // Enter activates OK unless the focused component consumes it first; the cursor toggle
        // buttons bind Enter to their own handlers when focused.
        this.getRootPane().setDefaultButton(okButton);
        tabbedPane.requestFocus();
        this.setResizable(false);
        // From here on the combo item handlers and the spinner change listener treat events as
        // user edits.
        initializing = false;
    }

    /**
     * Returns true only when the spinner text parses as an int from 1 to 10. For example 5 passes,
     * 12 parses but fails the range check, and an empty text or " 5" with a leading space fails
     * Integer.valueOf; each failure is logged and focus moves back to the spinner text. Callers
     * show the warning dialog themselves.
     */
    public boolean ValidSpinnerValue()
    {
        Document d = spinnerTextField.getDocument();
        int delay_secs;
        try {
            String delay_secs_str = d.getText(0, d.getLength()).toString();
            delay_secs = Integer.valueOf(delay_secs_str);
        } catch (Exception e) {
            Trace.logInfo(decodeString(""), decodeString("") + e.getMessage());
            spinnerTextField.requestFocus();
            return false;
        }
        if (delay_secs < 1 ||  delay_secs > 10)
        {
            Trace.logInfo(decodeString(""), decodeString("") + delay_secs);
            spinnerTextField.requestFocus();
            return false;
        }
        return true;
    }

    public JDialogSessionOptions()
    {
        this(null, (ApplianceSession) null, null);
    }

    /**
     * Creates, labels and lays out all widgets and wires their listeners, but loads no setting
     * values; the constructor does that afterwards. Any Exception thrown here ends the method
     * early and is caught by the constructor.
     */
    void jbInit()
            throws Exception
    {
        // The three etched borders share the same white and grey colors; the four plain titled
        // borders start with empty titles and get their resource titles further down.
        this.localCursorBorder = new TitledBorder(BorderFactory.createEtchedBorder(Color.white, new Color(148, 145, 140)), resourceManager.getString(decodeString("")));
        this.mouseScalingBorder = new TitledBorder(
            BorderFactory.createEtchedBorder(Color.white, new Color(148, 145, 140)), resourceManager.getString(decodeString("")));
        this.comboBorder = new TitledBorder(BorderFactory.createEtchedBorder(Color.white, new Color(148, 145, 140)), resourceManager.getString(decodeString("")));
        this.backgroundBorder = new TitledBorder("");
        this.passthroughBorder = new TitledBorder("");
        this.unusedBorder = new TitledBorder("");
        this.menuActivationBorder = new TitledBorder("");
        this.contentPanel.setLayout(this.contentLayout);
        this.buttonPanel.setLayout(this.buttonLayout);
        this.tabContainer.setLayout(this.tabContainerLayout);

        // The Help button gets text, mnemonic and listener only for a non-empty topic; as with
        // every mnemonic here, the first character of the resource string is used and a null or
        // empty string sets none.
        if (helpTopic != null && helpTopic.length() > 0) {
            String mnemonic_h = resourceManager.getString(decodeString(""));
            if (mnemonic_h != null && mnemonic_h.length() > 0) {
                this.helpButton.setMnemonic(mnemonic_h.charAt(0));
            }
            this.helpButton.setText(resourceManager.getString(decodeString("")));
            this.helpButton.addActionListener(new JDialogSessionOptions_jButtonHelp_actionAdapter(this));
        }
        // This test checks only for null, while the Help test above also rejects an empty topic,
        // so an empty non-null topic picks the first mnemonic key although no Help button is
        // shown.
        String mnemonic_h = ((helpTopic != null) ? resourceManager.getString(decodeString("")) : resourceManager.getString(decodeString("")));
        if (mnemonic_h != null && mnemonic_h.length() > 0) {
            applyButton.setMnemonic(mnemonic_h.charAt(0));
        }
        applyButton.setText(resourceManager.getString(decodeString("")));
        applyButton.addActionListener(new JDialogSessionOptions_jButtonApply_actionAdapter(this));

        cancelButton.setText(resourceManager.getString(decodeString("")));
        cancelButton.addActionListener(new JDialogSessionOptions_jButtonCancel_actionAdapter(this));

        okButton.setText(resourceManager.getString(decodeString("")));
        okButton.addActionListener(new JDialogSessionOptions_jButtonOK_actionAdapter(this));
        // general tab
        generalTab.setLayout(generalLayout);
        // Runs on every hierarchy change of the general tab, such as being added or shown, so the
        // tooltips are assigned again each time; they are fixed English text, not resource
        // strings.
        generalTab.addHierarchyListener(new java.awt.event.HierarchyListener() {
            public void hierarchyChanged(HierarchyEvent e) {
                // provide basic help for each widget
                JComponent com;
                com = scalingDefaultButton; // begin normal mouse scaling widgets
                com
                        .setToolTipText("Do not scale the remote mouse speed relative to the local. 1:1 mapping between the local mouse location and the remote.");
                com = scalingHighButton;
                com
                        .setToolTipText("Make the remote mouse cursor move 2x as fast as the local.");
                com = scalingLowButton;
                com
                        .setToolTipText("Make the remote mouse cursor move 1/2 as fast as the local.");
                com = scalingCustomButton;
                com
                        .setToolTipText("User-specified custom scaling of the remote cursor relative to the local.");
                com = xGainField;
                com.setToolTipText("Custom X scaling value (affects remote cursor movement speed)");
                com = yGainField;
                com.setToolTipText("Custom Y scaling value (affects remote cursor movement speed)");
                com = xGainLabel;
                com.setToolTipText("Custom X scaling value (affects remote cursor movement speed)");
                com = yGainLabel;
                com.setToolTipText("Custom Y scaling value (affects remote cursor movement speed)");
                com = resyncMouseButton;
                com
                        .setToolTipText("Click this button if the remote mouse cursor is out of synch with the local mouse.");
                com = cursorNoneButton;
                com.setToolTipText("Hide the local mouse pointer.");
                com = cursorDefaultButton;
                com
                        .setToolTipText("Use local pc's default mouse pointer (dot or arrow).");
                com = cursorSmallHollowButton;
                com.setToolTipText("Use a small hollow crosshair local pointer.");
                com = cursorSmallFilledButton;
                com.setToolTipText("Use a small filled crosshair local pointer.");
                com = cursorLargeHollowButton;
                com.setToolTipText("Use a large hollow crosshair local pointer.");
                com = cursorSmallCrossButton;
                com.setToolTipText("Use a small console (BIOS) crosshair local pointer.");
                com = cursorLargeCrossButton;
                com.setToolTipText("Use a large console (BIOS) crosshair local pointer.");
                com = singleCursorKeyCombo; // single mouse widgets
                com
                        .setToolTipText("Key sequence to return local pc's mouse to pc-drive single mouse after having taken over remote mouse in single-mode");
                com = singleCursorKeyLabel;
                com.setToolTipText(com.getToolTipText());
            }
        });

        localCursorPanel.setBorder(localCursorBorder);
        localCursorPanel.setLayout(localCursorLayout);
        rightPanel.setLayout(rightLayout);
        mouseScalingPanel.setLayout(mouseScalingLayout);
        // In compact layout the scaling panel keeps its layout but gets neither a border nor,
        // further down, its buttons and fields.
        if (compactLayout == false) {
            mouseScalingPanel.setBorder(mouseScalingBorder);
        }

        comboPanel.setBorder(comboBorder);
        // Keeps the single-cursor key group at least 223 by 80 when the right panel is squeezed.
        comboPanel.setMinimumSize(new Dimension(223, 80));
        comboPanel.setLayout(comboLayout);
        cursorNoneButton.setText(resourceManager.getString(decodeString("")));
        // Each cursor button gets its handler twice, once as an action listener for clicks and
        // once bound to Enter while the button has focus, using separate adapter instances; the
        // focused binding handles Enter before the dialog's default OK button sees it.
        cursorNoneButton.addActionListener(new JDialogSessionOptions_jToggleButtonLocalCursorNone_actionAdapter(this));
        cursorNoneButton.registerKeyboardAction(new JDialogSessionOptions_jToggleButtonLocalCursorNone_actionAdapter(this),javax.swing.KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0),JComponent.WHEN_FOCUSED);
        cursorDefaultButton.setText(resourceManager.getString(decodeString("")));
        cursorDefaultButton.addActionListener(new JDialogSessionOptions_jToggleButtonLocalCursorDefault_actionAdapter(this));
        cursorDefaultButton.registerKeyboardAction(new JDialogSessionOptions_jToggleButtonLocalCursorDefault_actionAdapter(this),javax.swing.KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0),JComponent.WHEN_FOCUSED);
        // Only this icon load sits in a try; a missing resource makes getResource return null and
        // ImageIcon then throws, which is logged here and leaves the button without an icon. The
        // later icon loads are not wrapped, so a failure in one of them ends jbInit.
        try {
            cursorSmallHollowButton.setIcon(new ImageIcon(loadClass(decodeString("")).getResource(decodeString(""))));
        } catch(Exception exception) {
            Trace.logError(decodeString(""), exception.getMessage(), exception);
        }
        cursorSmallHollowButton.addActionListener(new JDialogSessionOptions_jToggleButtonLocalCursorSmallHollow_actionAdapter(this));
        cursorSmallHollowButton.registerKeyboardAction(new JDialogSessionOptions_jToggleButtonLocalCursorSmallHollow_actionAdapter(this),javax.swing.KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0),JComponent.WHEN_FOCUSED);
        cursorSmallFilledButton.setIcon(new ImageIcon(loadClass(decodeString("")).getResource(decodeString(""))));
        cursorSmallFilledButton.addActionListener(new JDialogSessionOptions_jToggleButtonLocalCursorSmallFilled_actionAdapter(this));
        cursorSmallFilledButton
                .registerKeyboardAction(
                    new JDialogSessionOptions_jToggleButtonLocalCursorSmallFilled_actionAdapter(this),
                javax.swing.KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0),
                JComponent.WHEN_FOCUSED);

        cursorLargeHollowButton.setIcon(new ImageIcon(loadClass(decodeString("")).getResource(
            decodeString(""))));
        cursorLargeHollowButton.addActionListener(new JDialogSessionOptions_jToggleButtonLocalCursorLargeHollow_actionAdapter(this));
        cursorLargeHollowButton.registerKeyboardAction(new JDialogSessionOptions_jToggleButtonLocalCursorLargeHollow_actionAdapter(this),javax.swing.KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0),JComponent.WHEN_FOCUSED);
        cursorSmallCrossButton.setIcon(new ImageIcon(loadClass(decodeString("")).getResource(decodeString(""))));
        cursorSmallCrossButton.addActionListener(new JDialogSessionOptions_jToggleButtonLocalCursorSmallCross_actionAdapter(this));
        cursorSmallCrossButton.registerKeyboardAction(new JDialogSessionOptions_jToggleButtonLocalCursorSmallCross_actionAdapter(this),javax.swing.KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0),JComponent.WHEN_FOCUSED);

        cursorLargeCrossButton.setIcon(new ImageIcon(loadClass(decodeString("")).getResource(decodeString(""))));
        cursorLargeCrossButton.addActionListener(new JDialogSessionOptions_jToggleButtonLocalCursorLargeCross_actionAdapter(this));
        cursorLargeCrossButton.registerKeyboardAction(new JDialogSessionOptions_jToggleButtonLocalCursorLargeCross_actionAdapter(this),javax.swing.KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0),JComponent.WHEN_FOCUSED);


        // Same mnemonic pattern as above, applied in turn to the four scaling radio buttons and
        // then to the resync button.
        mnemonic_h = resourceManager.getString(decodeString(""));
        if (mnemonic_h != null && mnemonic_h.length() > 0) {
            scalingDefaultButton.setMnemonic(mnemonic_h.charAt(0));
        }
        scalingDefaultButton.setText(resourceManager.getString(decodeString("")));
        scalingDefaultButton.addActionListener(new JDialogSessionOptions_jRadioButtonMouseScalingDefault_actionAdapter(this));

        mnemonic_h = resourceManager.getString(decodeString(""));
        if (mnemonic_h != null && mnemonic_h.length() > 0) {
            scalingHighButton.setMnemonic(mnemonic_h.charAt(0));
        }
        scalingHighButton.setText(resourceManager.getString(decodeString("")));
        scalingHighButton.addActionListener(new JDialogSessionOptions_jRadioButtonMouseScalingHigh_actionAdapter(this));

        mnemonic_h = resourceManager.getString(decodeString(""));
        if (mnemonic_h != null && mnemonic_h.length() > 0) {
            scalingLowButton.setMnemonic(mnemonic_h.charAt(0));
        }
        scalingLowButton.setText(resourceManager.getString(decodeString("")));
        scalingLowButton.addActionListener(new JDialogSessionOptions_jRadioButtonMouseScalingLow_actionAdapter(this));

        mnemonic_h = resourceManager.getString(decodeString(""));
        if (mnemonic_h != null && mnemonic_h.length() > 0) {
            scalingCustomButton.setMnemonic(mnemonic_h.charAt(0));
        }
        scalingCustomButton.setText(resourceManager.getString(decodeString("")));
        scalingCustomButton.addActionListener(new JDialogSessionOptions_jRadioButtonMouseScalingCustom_actionAdapter(this));

        // setLabelFor links each label to its field, so the label's mnemonic moves focus into the
        // field.
        xGainLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        xGainLabel.setHorizontalTextPosition(SwingConstants.RIGHT);
        xGainLabel.setLabelFor(xGainField);
        xGainLabel.setText(resourceManager.getString(decodeString("")));
        // Key-typed and input-method events mark the dialog changed as soon as anything is typed;
        // the action listener, fired on Enter, forwards to a handler with no body.
        xGainField.addInputMethodListener(new JDialogSessionOptions_jTextFieldMouseScalingX_inputMethodAdapter(this));
        xGainField.addKeyListener(new JDialogSessionOptions_jTextFieldMouseScalingX_keyAdapter(this));
        xGainField.addActionListener(new JDialogSessionOptions_jTextFieldMouseScalingX_actionAdapter(this));
        yGainLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        yGainLabel.setHorizontalTextPosition(SwingConstants.RIGHT);
        yGainLabel.setLabelFor(yGainField);
        yGainLabel.setText(resourceManager.getString(decodeString("")));
        mnemonic_h = resourceManager.getString(decodeString(""));
        if (mnemonic_h != null && mnemonic_h.length() > 0) {
            resyncMouseButton.setMnemonic(mnemonic_h.charAt(0));
        }
        resyncMouseButton.setText(resourceManager.getString(decodeString("")));
        resyncMouseButton.addActionListener(new JDialogSessionOptions_jButtonResyncMouse_actionAdapter(this));
        keyComboPanel.setLayout(keyComboLayout);

        singleCursorKeyLabel.setLabelFor(singleCursorKeyCombo);
        singleCursorKeyLabel.setText(resourceManager.getString(decodeString("")));
        // The combo shares singleCursorKeyModel with the constructor, which fills it after this
        // method returns.
        singleCursorKeyCombo.setModel(this.singleCursorKeyModel);
        singleCursorKeyCombo.addItemListener(new JDialogSessionOptions_jComboBoxSingleMouse_itemAdapter(this));
        yGainField.addActionListener(new JDialogSessionOptions_jTextFieldMouseScalingY_actionAdapter(this));
        yGainField.addInputMethodListener(new JDialogSessionOptions_jTextFieldMouseScalingY_inputMethodAdapter(this));
        yGainField.addKeyListener(new JDialogSessionOptions_jTextFieldMouseScalingY_keyAdapter(this));
        // With a null layout the four connection buttons are placed only by their setBounds
        // rectangles.
        throttlePanel.setLayout((LayoutManager) null);
        lanButton.setText(resourceManager.getString(decodeString("")));
        lanButton.setBounds(new Rectangle(0, 0, 121, 23));
        // The JDialogConnect_ adapters forward to this dialog's connection handlers, which call
        // setConnectionType with 0 to 3.
        lanButton.addActionListener(new JDialogConnect_m_jrbLanConnection_actionAdapter(this));
        fullT1Button.setText(resourceManager.getString(decodeString("")));
        fullT1Button.setBounds(new Rectangle(0, 0, 123, 23));
        fullT1Button.addActionListener(new JDialogConnect_m_jrbFullT1Connection_actionAdapter(this));
        t1512Button.setText(resourceManager.getString(decodeString("")));
        t1512Button.setBounds(new Rectangle(0, 0, 145, 23));
        t1512Button.addActionListener(new JDialogConnect_jm_jrbT1512Connection_actionAdapter(this));
        t1256Button.setText(resourceManager.getString(decodeString("")));
        t1256Button.setBounds(new Rectangle(0, 0, 145, 23));
        t1256Button.addActionListener(new JDialogConnect_jrbT1256Connection_actionAdapter(this));

        settingsPanel.setLayout(settingsLayout);

        passthroughCheckBox.setText(resourceManager.getString(decodeString("")));
        passthroughCheckBox.addActionListener(new JDialogSessionOptions_jCheckBoxPassthroughKeyboard_actionAdapter(this));
        // Enabled only on Windows or with the Linux library loaded; the constructor later replaces
        // this with a test that also rules out full screen. The label below uses the same platform
        // test.
        passthroughCheckBox.setEnabled(OS.isWindows() || LinuxLibrary.isLibraryLoaded());
        passthroughLabel.setHorizontalAlignment(SwingConstants.LEFT);
        passthroughLabel.setHorizontalTextPosition(SwingConstants.TRAILING);
        passthroughLabel.setText(resourceManager.getString(decodeString("")));
        passthroughLabel.setEnabled(OS.isWindows() || LinuxLibrary.isLibraryLoaded());
        // Both an action and an item listener are attached; the item listener is the one that
        // stores the chosen key.
        menuActivationCombo.setModel(menuActivationModel);
        menuActivationCombo.addActionListener(new JDialogSessionOptions_jComboBoxMenuActivationKeystroke_actionAdapter(this));
        menuActivationCombo.addItemListener(new JDialogSessionOptions_jComboBoxMenuActivationKeystroke_itemAdapter(this));

        backgroundRefreshCheckBox.setText(resourceManager.getString(decodeString("")));
        backgroundRefreshCheckBox.addActionListener(new JDialogSessionOptions_jCheckBoxBackgroundRefresh_actionAdapter(this));
        this.displayPanel.setLayout(this.displayLayout);
        spinnerPanel.setLayout(this.spinnerLayout);
        spinnerTitleLabel.setText(resourceManager.getString(decodeString("")));
        spinnerUnitLabel.setText(resourceManager.getString(decodeString("")));
        unusedLabel3.setRequestFocusEnabled(false);
        unusedLabel3.setText(resourceManager.getString(decodeString("")));
        unusedLabel4.setText(resourceManager.getString(decodeString("")));

        // The table panel is held at 350 by 250 for preferred and maximum size, and may shrink to
        // 250 wide.
        toolbarTablePanel.setBorder(BorderFactory.createLineBorder(Color.black));
        toolbarTablePanel.setMaximumSize(new Dimension(350, 250));
        toolbarTablePanel.setMinimumSize(new Dimension(250, 250));
        toolbarTablePanel.setPreferredSize(new Dimension(350, 250));
        toolbarTablePanel.setLayout(toolbarTableLayout);
        toolbarTable.setBackground(Color.white);
        toolbarTable.setVisible(true);
        this.toolbarTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);

        passthroughPanel.setBorder(this.passthroughBorder);
        passthroughPanel.setLayout(this.passthroughLayout);
        passthroughBorder.setTitle(resourceManager.getString(decodeString("")));
        menuActivationPanel.setBorder(this.menuActivationBorder);
        menuActivationPanel.setLayout(this.menuActivationLayout);
        this.unusedBorder.setTitle("");
        this.menuActivationBorder.setTitle(resourceManager.getString(decodeString("")));
        backgroundBorder.setTitle(resourceManager.getString(decodeString("")));
        backgroundPanel.setBorder(this.backgroundBorder);
        backgroundPanel.setLayout(this.backgroundLayout);
        getContentPane().setLayout(contentPaneLayout);
        cursorSmallHollowButton.setIcon(new ImageIcon(loadClass(decodeString("")).getResource(decodeString(""))));
        // Fixing the scroll pane at 350 by 250 for minimum, preferred and maximum size keeps the
        // table area the same size however the display tab is laid out.
        toolbarScrollPane.setMaximumSize(new Dimension(350, 250));
        toolbarScrollPane.setMinimumSize(new Dimension(350, 250));
        toolbarScrollPane.setPreferredSize(new Dimension(350, 250));
        displayPanel.setMinimumSize(new Dimension(325, 255));
        xGainField.setMinimumSize(new Dimension(21, 21));
        xGainField.setPreferredSize(new Dimension(21, 21));
        yGainField.setMinimumSize(new Dimension(21, 21));
        yGainField.setPreferredSize(new Dimension(21, 21));
        mouseScalingPanel.setMinimumSize(new Dimension(130, 156));
        mouseScalingPanel.setOpaque(true);
        toolbarHideDelaySpinner.setMinimumSize(new Dimension(21, 24));
        tabbedPane.setMinimumSize(new Dimension(400, 292));
        tabContainer.setMinimumSize(new Dimension(400, 292));
        contentPanel.setMinimumSize(new Dimension(500, 360));
        generalTab.setMinimumSize(new Dimension(325, 266));
        settingsPanel.setMinimumSize(new Dimension(359, 255));

        // The bare numbers in these constraints are AWT GridBagConstraints constants: anchor 10 is
        // CENTER, 13 EAST and 17 WEST; fill 0 is NONE, 1 BOTH and 2 HORIZONTAL.
        getContentPane().add(contentPanel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, 10, 1, new Insets(0, 0, 0, 0), 0, 0));
        contentPanel.add(tabContainer, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, 10, 1, new Insets(0, 12, 0, 11), 0, 0));
        tabContainer.add(this.tabbedPane, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, 10, 1, new Insets(0, 0, 0, 0), 0, 0));
        // OK's left inset of 198 pushes the button row to the right; Help takes column 3 only when
        // a non-empty topic was given.
        buttonPanel.add(okButton, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, 10, 0, new Insets(12, 198, 12, 0), 0, 0));
        buttonPanel.add(cancelButton, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, 10, 0, new Insets(12, 12, 12, 0), 0, 0));
        buttonPanel.add(applyButton, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0, 10, 0, new Insets(12, 12, 12, 0), 0, 0));
        if (helpTopic != null && helpTopic.length() > 0) {
            buttonPanel.add(helpButton, new GridBagConstraints(3, 0, 1, 1, 0.0, 0.0, 10, 0, new Insets(12, 12, 12, 0), 0, 0));
        }

        // Two-column grid: None and Default on row 0, small hollow and small filled on row 1,
        // large hollow and small cross on row 2, and large cross alone at column 0 of row 3 with a
        // bottom inset of 9.
        localCursorPanel.add(cursorNoneButton, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, 10, 1, new Insets(8, 7, 0, 0), 0, 0));
        localCursorPanel.add(cursorDefaultButton, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, 10, 1, new Insets(8, 7, 0, 7), 0, 0));
        localCursorPanel.add(cursorSmallHollowButton, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, 10, 1, new Insets(7, 7, 0, 0), 0, 0));
        localCursorPanel.add(cursorSmallFilledButton, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0, 10, 1, new Insets(7, 7, 0, 7), 0, 0));
        localCursorPanel.add(cursorSmallCrossButton, new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0, 10, 1, new Insets(7, 7, 0, 7), 0, 0));
        localCursorPanel.add(cursorLargeCrossButton, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0, 10, 1, new Insets(7, 7, 9, 0), 0, 0));
        localCursorPanel.add(cursorLargeHollowButton, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, 13, 1, new Insets(7, 7, 0, 0), 0, 0));

        // Both halves have weight 1.0, so extra width is split between the cursor panel and the
        // right-hand column.
        generalTab.add(localCursorPanel, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, 10, 1, new Insets(12, 12, 11, 0), 0, 0));
        generalTab.add(rightPanel, new GridBagConstraints(1, 0, 1, 1, 1.0, 1.0, 10, 1, new Insets(12, 11, 11, 11), 0, 0));
        if (compactLayout == false) {
            // Rows 0 to 3 hold default, high, low and custom, each spanning two columns; row 4
            // holds X label, X field, Y label and Y field in columns 0 to 3, and the Y field gets
            // 10 pixels of extra width.
            mouseScalingPanel.add(scalingCustomButton, new GridBagConstraints(0, 3, 2, 1, 0.0, 0.0, 17, 0, new Insets(0, 7, 2, 0), 0, 0));
            mouseScalingPanel.add(yGainLabel, new GridBagConstraints(2, 4, 1, 1, 0.0, 0.0, 17, 0, new Insets(3, 12, 5, 0), 0, 0));
            mouseScalingPanel.add(yGainField, new GridBagConstraints(3, 4, 1, 1, 0.0, 0.0, 17, 2, new Insets(2, 0, 5, 8), 10, 0));
            mouseScalingPanel.add(xGainField, new GridBagConstraints(1, 4, 1, 1, 0.0, 0.0, 17, 2, new Insets(2, 0, 5, 0), 0, 0));
            mouseScalingPanel.add(xGainLabel, new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0, 17, 0, new Insets(3, 20, 5, 0), 0, 0));
            mouseScalingPanel.add(scalingLowButton, new GridBagConstraints(0, 2, 2, 1, 0.0, 0.0, 17, 0, new Insets(0, 7, 4, 0), 0, 0));
            mouseScalingPanel.add(scalingHighButton, new GridBagConstraints(0, 1, 2, 1, 0.0, 0.0, 17, 0, new Insets(0, 7, 4, 0), 0, 0));
            mouseScalingPanel.add(scalingDefaultButton, new GridBagConstraints(0, 0, 2, 1, 0.0, 0.0, 17, 0, new Insets(5, 7, 4, 0), 0, 0));
        }

        comboPanel.add(singleCursorKeyLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, 10, 0, new Insets(11, 0, 0, 0), 0, 0));
        comboPanel.add(singleCursorKeyCombo, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0, 10, 0, new Insets(3, 0, 11, 0), 10, 0));
        // Compact layout has an empty scaling panel, so it is kept open with fixed internal
        // padding of 68 by 135; normal layout sizes it from its contents with a 7-pixel gap below.
        if (compactLayout == true) {
            this.rightPanel.add(mouseScalingPanel,
                new GridBagConstraints(0,
                                       0,
                                       1,
                                       1,
                                       1.0,
                                       1.0,
                                       GridBagConstraints.CENTER,
                                       GridBagConstraints.BOTH,
                                       new Insets(0, 4, 0, 1),
                                       68,
                                       135));
        } else {
            this.rightPanel.add(mouseScalingPanel,
                                new GridBagConstraints(0,
                                                       0,
                                                       1,
                                                       1,
                                                       1.0,
                                                       1.0,
                                                       GridBagConstraints.CENTER,
                                                       GridBagConstraints.BOTH,
                                                       new Insets(0, 4, 7, 1),
                                                       0,
                                                       0));
        }
        // The key combo group sits in row 1 under the scaling panel and does not grow vertically.
        rightPanel.add(comboPanel, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0, 10, 1, new Insets(0, 4, 0, 1), 0, 0));

        // the resync button is shown depending on the certificate extension
        int displayResyncButton = 0;
        SessionStatus tmp = this.session.getSessionStatus();
        if (tmp != null) {
            byte[] asn1Bytes = tmp.getAdsapCert().getExtensionValue(decodeString(""));
            if (asn1Bytes == null) {
                Trace.logInfo(decodeString(""), decodeString(""));
            } else {
                Trace.logInfo(decodeString(""), decodeString("") + asn1Bytes.length + decodeString("") + new String(asn1Bytes));
                if (asn1Bytes.length <= 4) {
                    displayResyncButton = 1;
                }
            }
        }
        if (displayResyncButton == 1) {
            this.rightPanel.add(resyncMouseButton, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, 10, 0, new Insets(12, 0, 0, 0), 0, 0));
        }
        // Added first, so this tab is index 0; the settings and display tabs that follow become 1
        // and 2.
        this.tabbedPane.add(generalTab, resourceManager.getString(decodeString("")));

        // The button panel fills row 1 of the content panel and is anchored to its right edge.
        contentPanel.add(buttonPanel, new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(7, 12, 12, 11), 0, 0));
        // The passthrough label sits under its checkbox with a left inset of 22 so it lines up
        // with the checkbox text.
        passthroughPanel.add(passthroughCheckBox, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(4, 7, 0, 10), 0, 0));
        passthroughPanel.add(passthroughLabel, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 22, 8, 12), 0, 0));

        // The settings tab stacks passthrough at row 0, menu activation at row 1 and background
        // refresh at row 2, each filling the tab's width.
        settingsPanel.add(passthroughPanel, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(5, 12, 0, 12), 0, 2));
        menuActivationPanel.add(menuActivationCombo, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(12, 14, 19, 0), 0, 0));
        settingsPanel.add(this.menuActivationPanel, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(10, 12, 0, 12), 0, 0));
        backgroundPanel.add(backgroundRefreshCheckBox, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(4, 7, 12, 0), 0, 0));
        settingsPanel.add(backgroundPanel, new GridBagConstraints(0, 2, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(10, 12, 6, 12), 0, 0));
        tabbedPane.add(settingsPanel, resourceManager.getString(decodeString("")));
        tabbedPane.add(displayPanel, resourceManager.getString(decodeString("")));

        spinnerPanel.add(toolbarHideDelaySpinner, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, 12, 0), 8, 0));
        spinnerPanel.add(this.spinnerUnitLabel, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 2, 12, 10), 0, 0));
        spinnerPanel.add(this.spinnerTitleLabel, new GridBagConstraints(0, 0, 2, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(7, 0, 0, 0), 0, 0));
        // The spinner group takes weight 0.75 of the width and is held near the top by a bottom
        // inset of 189, while the table panel beside it takes 0.25.
        this.displayPanel.add(this.spinnerPanel, new GridBagConstraints(1, 0, 1, 1, 0.75, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(11, 9, 189, 0), 0, 1));
        this.toolbarTablePanel.setVisible(true);
        displayPanel.add(this.toolbarTablePanel, new GridBagConstraints(0, 0, 1, 1, 0.25, 0.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(11, 13, 4, 0), 0, 0));
        toolbarScrollPane.setViewportView(toolbarTable);
        // The vertical scrollbar is always shown, so the table area does not change width when
        // rows overflow.
        toolbarScrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
        toolbarTablePanel.add(toolbarScrollPane, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
    }

    /**
     * Selects None and clears the other six cursor buttons, then stores type 0, matching the
     * constructor's mapping. A failing store is only logged, and the dialog is still marked
     * changed.
     */
    void jToggleButtonLocalCursorNone_actionPerformed(ActionEvent e)
    {
        cursorNoneButton.setSelected(true);
        cursorDefaultButton.setSelected(false);
        cursorSmallHollowButton.setSelected(false);
        cursorSmallFilledButton.setSelected(false);
        cursorLargeHollowButton.setSelected(false);
        cursorSmallCrossButton.setSelected(false);
        cursorLargeCrossButton.setSelected(false);
        try {
            sessionInfo.setLocalCursorType(0);
        } catch(Exception exception) {
            Trace.logError(decodeString(""), exception.getMessage(), exception);
        }
        changed = true;
        applyButton.setEnabled(true);
    }

    /**
     * Stores type 1 after making Default the only selected cursor button; like the other cursor
     * handlers it marks changed even if the store throws.
     */
    void jToggleButtonLocalCursorDefault_actionPerformed(ActionEvent e)
    {
        cursorNoneButton.setSelected(false);
        cursorDefaultButton.setSelected(true);
        cursorSmallHollowButton.setSelected(false);
        cursorSmallFilledButton.setSelected(false);
        cursorLargeHollowButton.setSelected(false);
        cursorSmallCrossButton.setSelected(false);
        cursorLargeCrossButton.setSelected(false);
        try {
            sessionInfo.setLocalCursorType(1);
        } catch(Exception exception) {
            Trace.logError(decodeString(""), exception.getMessage(), exception);
        }
        changed = true;
        applyButton.setEnabled(true);
    }

    /**
     * Small hollow is stored as type 2; the selection is adjusted before the store so the buttons
     * stay consistent whether or not the store succeeds.
     */
    void jToggleButtonLocalCursorSmallHollow_actionPerformed(ActionEvent e)
    {
        cursorNoneButton.setSelected(false);
        cursorDefaultButton.setSelected(false);
        cursorSmallHollowButton.setSelected(true);
        cursorSmallFilledButton.setSelected(false);
        cursorLargeHollowButton.setSelected(false);
        cursorSmallCrossButton.setSelected(false);
        cursorLargeCrossButton.setSelected(false);
        try {
            sessionInfo.setLocalCursorType(2);
        } catch(Exception exception) {
            Trace.logError(decodeString(""), exception.getMessage(), exception);
        }
        changed = true;
        applyButton.setEnabled(true);
    }

    /**
     * Small filled maps to type 3, the value the constructor turns back into this button.
     */
    void jToggleButtonLocalCursorSmallFilled_actionPerformed(ActionEvent e)
    {
        cursorNoneButton.setSelected(false);
        cursorDefaultButton.setSelected(false);
        cursorSmallHollowButton.setSelected(false);
        cursorSmallFilledButton.setSelected(true);
        cursorLargeHollowButton.setSelected(false);
        cursorSmallCrossButton.setSelected(false);
        cursorLargeCrossButton.setSelected(false);
        try {
            sessionInfo.setLocalCursorType(3);
        } catch(Exception exception) {
            Trace.logError(decodeString(""), exception.getMessage(), exception);
        }
        changed = true;
        applyButton.setEnabled(true);
    }

    /**
     * Large hollow maps to type 4.
     */
    void jToggleButtonLocalCursorLargeHollow_actionPerformed(ActionEvent e)
    {
        cursorNoneButton.setSelected(false);
        cursorDefaultButton.setSelected(false);
        cursorSmallHollowButton.setSelected(false);
        cursorSmallFilledButton.setSelected(false);
        cursorLargeHollowButton.setSelected(true);
        cursorSmallCrossButton.setSelected(false);
        cursorLargeCrossButton.setSelected(false);
        try {
            sessionInfo.setLocalCursorType(4);
        } catch(Exception exception) {
            Trace.logError(decodeString(""), exception.getMessage(), exception);
        }
        changed = true;
        applyButton.setEnabled(true);
    }

    /**
     * Small cross maps to type 5.
     */
    void jToggleButtonLocalCursorSmallCross_actionPerformed(ActionEvent e)
    {
        cursorNoneButton.setSelected(false);
        cursorDefaultButton.setSelected(false);
        cursorSmallHollowButton.setSelected(false);
        cursorSmallFilledButton.setSelected(false);
        cursorLargeHollowButton.setSelected(false);
        cursorSmallCrossButton.setSelected(true);
        cursorLargeCrossButton.setSelected(false);

        try {
            sessionInfo.setLocalCursorType(5);
        } catch(Exception exception) {
            Trace.logError(decodeString(""), exception.getMessage(), exception);
        }
        changed = true;
        applyButton.setEnabled(true);
    }

    /**
     * Large cross maps to type 6, the highest type the constructor recognises.
     */
    void jToggleButtonLocalCursorLargeCross_actionPerformed(ActionEvent e)
    {
        cursorNoneButton.setSelected(false);
        cursorDefaultButton.setSelected(false);
        cursorSmallHollowButton.setSelected(false);
        cursorSmallFilledButton.setSelected(false);
        cursorLargeHollowButton.setSelected(false);
        cursorSmallCrossButton.setSelected(false);
        cursorLargeCrossButton.setSelected(true);
        try {
            sessionInfo.setLocalCursorType(6);
        } catch(Exception exception) {
            Trace.logError(decodeString(""), exception.getMessage(), exception);
        }
        changed = true;
        applyButton.setEnabled(true);
    }

    /**
     * Default scaling stores type 0 and sets both active gains to 1.0, leaving the saved custom
     * gains untouched so they are still there if custom is chosen again; the gain fields are
     * disabled.
     */
    void jRadioButtonMouseScalingDefault_actionPerformed(ActionEvent e)
    {
        scalingDefaultButton.setSelected(true);
        scalingHighButton.setSelected(false);
        scalingLowButton.setSelected(false);
        scalingCustomButton.setSelected(false);
        xGainField.setEnabled(false);
        yGainField.setEnabled(false);
        try {
            sessionInfo.setMouseScaleType(0);
            sessionInfo.setMouseXGain(1.0);
            sessionInfo.setMouseYGain(1.0);
        } catch(Exception exception) {
            Trace.logError(decodeString(""), exception.getMessage(), exception);
        }
        changed = true;
        applyButton.setEnabled(true);
    }

    /**
     * High scaling stores type 2 with both active gains at 2.0.
     */
    void jRadioButtonMouseScalingHigh_actionPerformed(ActionEvent e)
    {
        scalingDefaultButton.setSelected(false);
        scalingHighButton.setSelected(true);
        scalingLowButton.setSelected(false);
        scalingCustomButton.setSelected(false);
        xGainField.setEnabled(false);
        yGainField.setEnabled(false);
        try {
            sessionInfo.setMouseScaleType(2);
            sessionInfo.setMouseXGain(2.0);
            sessionInfo.setMouseYGain(2.0);
        } catch(Exception exception) {
            Trace.logError(decodeString(""), exception.getMessage(), exception);
        }
        changed = true;
        applyButton.setEnabled(true);
    }

    /**
     * Low scaling stores type 1 with both active gains at 0.5; type numbers and button order
     * differ, because high is 2 and low is 1.
     */
    void jRadioButtonMouseScalingLow_actionPerformed(ActionEvent e)
    {
        scalingDefaultButton.setSelected(false);
        scalingHighButton.setSelected(false);
        scalingLowButton.setSelected(true);
        scalingCustomButton.setSelected(false);
        xGainField.setEnabled(false);
        yGainField.setEnabled(false);
        try {
            sessionInfo.setMouseScaleType(1);
            sessionInfo.setMouseXGain(0.5);
            sessionInfo.setMouseYGain(0.5);
        } catch(Exception exception) {
            Trace.logError(decodeString(""), exception.getMessage(), exception);
        }
        changed = true;
        applyButton.setEnabled(true);
    }

    /**
     * Custom stores type 3 and copies the saved custom gains into the active gains; text typed
     * into the enabled fields is read only later, when OK or Apply calls setCustomMouseScaleInfo.
     */
    void jRadioButtonMouseScalingCustom_actionPerformed(ActionEvent e)
    {
        scalingDefaultButton.setSelected(false);
        scalingHighButton.setSelected(false);
        scalingLowButton.setSelected(false);
        scalingCustomButton.setSelected(true);
        xGainField.setEnabled(true);
        yGainField.setEnabled(true);
        try {
            sessionInfo.setMouseScaleType(3);
            sessionInfo.setMouseXGain(sessionInfo.getMouseCustomXGain());
            sessionInfo.setMouseYGain(sessionInfo.getMouseCustomYGain());
        } catch(Exception exception) {
            Trace.logError(decodeString(""), exception.getMessage(), exception);
        }
        changed = true;
        applyButton.setEnabled(true);
    }
    /**
     * Parses both fields as doubles and accepts them only when each is from 0.25 to 3.0, storing
     * each as both the custom and the active gain. Out-of-range values throw NumberFormatException
     * on purpose so that one catch handles them: it switches to the general tab and shows the
     * error. For example 1.5 and 3.0 pass, 0.2 fails, NaN parses but fails every comparison, and
     * an empty field fails to parse. A failing store is logged and still returns true.
     */
    private boolean setCustomMouseScaleInfo()
    {
        try {
            double customXGain, customYGain;
            customXGain = new Double(xGainField.getText()).doubleValue();
            customYGain = new Double(yGainField.getText()).doubleValue();
            if (!(customXGain >= 0.25 && customXGain <= 3.0 && customYGain >= 0.25 && customYGain <= 3.0)) {
                throw new NumberFormatException();
            } else {
                try {
                    sessionInfo.setMouseCustomXGain(customXGain);
                    sessionInfo.setMouseXGain(customXGain);
                    sessionInfo.setMouseCustomYGain(customYGain);
                    sessionInfo.setMouseYGain(customYGain);
                    return true;
                } catch(Exception exception1) {
                    Trace.logError(decodeString(""), exception1.getMessage(), exception1);
                    return true;
                }
            }
        } catch(NumberFormatException numberFormatException) {
            tabbedPane.setSelectedIndex(0);
            Message.show(
                JDialogSessionOptions.this,
                resourceManager.getString(decodeString("")));
        }
        return false;
    }
    /**
     * Counts rows whose column 0 is Boolean.TRUE; on finding the eleventh checked row it shows an
     * information message and returns false, so up to ten checked rows pass. A column 0 value that
     * is not a Boolean throws ClassCastException here.
     */
    boolean isFunctionTableValid() {
        int index = 0;
        int count = 0;
        boolean status = true;
        ToolbarTableModel tempTableModel = (ToolbarTableModel) this.toolbarTable.getModel();
        for(index = 0; index < tempTableModel.getRowCount(); index++) {
            if (!((Boolean) tempTableModel.getValueAt(index, 0)).booleanValue()) continue;
            count++;
            if (count > 10) {
                JOptionPane.showMessageDialog(getParent(),
                    resourceManager.getString(decodeString("")),
                    resourceManager.getString(decodeString("")),
                    JOptionPane.INFORMATION_MESSAGE);
                status = false;
                break;
            }
        }
        return status;
    }

    /**
     * With changes pending it checks the table, then the custom gains only for scale type 3, then
     * the spinner text, and stays open on the first failure; the first two checks show their own
     * messages, while the spinner failure is reported here. On success it shows the wait cursor
     * and starts the save thread with true, where Apply passes false as its closeOnCompletion.
     * With nothing changed it hides, terminates sessionInfo and disposes, which is also the path
     * after an Apply with no later edits.
     */
    void jButtonOK_actionPerformed(ActionEvent e)
    {
        // check all tabs/panels and save this info if changed
        boolean validValues = true;
        if (changed) {
            validValues = isFunctionTableValid();
            if (!validValues) {
                return;
            }
            int scaleType = sessionInfo.getMouseScaleType();
            if (scaleType == 3) {
                validValues = setCustomMouseScaleInfo();
                if (!validValues) {
                    return;
                }
            }
            validValues = ValidSpinnerValue();
            if (!validValues) {
                JOptionPane.showMessageDialog(getParent(),
                                              resourceManager.getString(decodeString("")),
                                              resourceManager.getString(decodeString("")),
                                              JOptionPane.WARNING_MESSAGE);
                return;
            }
            savedCursor = getCursor();
            setCursor(new Cursor(Cursor.WAIT_CURSOR));
            new ThreadSavePersistentData(true);
        } else {
            setVisible(false);
            sessionInfo.terminate();
            dispose();
        }
    }

    /**
     * Clears changed and hides the dialog without disposing it; values the handlers already wrote
     * into sessionInfo are not touched here, and applied keeps its value, so isSessionInfoChanged
     * still reports an earlier Apply.
     */
    void jButtonCancel_actionPerformed(ActionEvent e)
    {
        changed = false;
        setVisible(false);
        sessionInfo.terminate();
    }

    /**
     * Runs the same three checks as OK even when nothing has changed, then clears the table
     * selection, shows the wait cursor and starts a save that leaves the dialog open. applied and
     * changed are updated right after the thread is started, without waiting for the save to
     * finish.
     */
    void jButtonApply_actionPerformed(ActionEvent e)
    {
        boolean validValues = isFunctionTableValid();
        if (!validValues) {
            return;
        }
        int scaleType = sessionInfo.getMouseScaleType();
        if (scaleType == 3) {
            validValues = setCustomMouseScaleInfo();
            if (!validValues) {
                return;
            }
        }
        validValues = ValidSpinnerValue();
        if (!validValues) {
            JOptionPane.showMessageDialog(getParent(),
                                          resourceManager.getString(decodeString("")),
                                          resourceManager.getString(decodeString("")),
                                          JOptionPane.WARNING_MESSAGE);
            return;
        }
        toolbarTable.getSelectionModel().clearSelection();
        savedCursor = getCursor();
        setCursor(new Cursor(Cursor.WAIT_CURSOR));
        final boolean closeOnCompletion = false;
        new ThreadSavePersistentData(closeOnCompletion);
        applied = true;
        changed = false;
    }

    /**
     * Tab index 0 and 1 each get their own help section and every other index the third, so the
     * mapping follows the order in which jbInit adds the tabs.
     */
    void jButtonHelp_actionPerformed(ActionEvent e)
    {
        int currentTab = tabbedPane.getSelectedIndex();
        String helpSection;
        if (currentTab == 0) {
            helpSection = decodeString("");
        } else if (currentTab == 1) {
            helpSection = decodeString("");
        } else {
            helpSection = decodeString("");
        }
        Help.launchHelp(helpTopic, helpSection);
    }

    void jComboBoxMacroGroup_actionPerformed(ActionEvent e)
    {
    }

    void jComboBoxMenuActivationKeystroke_actionPerformed(ActionEvent e)
    {
    }

    /**
     * Opens a modal resync dialog for this session on top of the options dialog; control returns
     * here once it closes.
     */
    void jButtonResyncMouse_actionPerformed(ActionEvent e)
    {
        JDialogResyncMouseDS1800 resyncMouseDialog = new JDialogResyncMouseDS1800((JFrame) parentFrame, session);
        resyncMouseDialog.setModal(true);
        resyncMouseDialog.setVisible(true);
    }

    /**
     * True after any edit not yet applied or cancelled, or after any Apply, even when later edits
     * were cancelled.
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
     * Marks changed for input-method text in the Y field; like the key handlers below it does not
     * parse or check the text.
     */
    void jTextFieldMouseScalingY_inputMethodTextChanged(InputMethodEvent e)
    {
        changed = true;
        applyButton.setEnabled(true);
    }

    /**
     * Any typed character, valid or not, marks the Y field changed; text set with setText in the
     * constructor fires no key events and so does not count.
     */
    void jTextFieldMouseScalingY_keyTyped(KeyEvent e)
    {
        changed = true;
        applyButton.setEnabled(true);
    }

    /**
     * Same as the Y key handler, for the X field.
     */
    void jTextFieldMouseScalingX_keyTyped(KeyEvent e)
    {
        changed = true;
        applyButton.setEnabled(true);
    }

    /**
     * Same as the Y input-method handler, for the X field.
     */
    void jTextFieldMouseScalingX_inputMethodTextChanged(InputMethodEvent e)
    {
        changed = true;
        applyButton.setEnabled(true);
    }

    /**
     * JComboBox reports a DESELECTED event for the old item and a SELECTED event for the new one,
     * so only SELECTED is handled, giving one store per change. Besides storing the new terminate
     * key it resets the don't-show flag for the full-screen single-cursor dialog.
     */
    void jComboBoxSingleMouse_itemStateChanged(ItemEvent e)
    {
        if (initializing)
            return;
        if (e.getStateChange() == ItemEvent.SELECTED) {
            try {
                sessionInfo.setSingleCursorTerminateKey((KeyStroke) singleCursorKeyCombo.getSelectedItem());
                sessionInfo.setDontShowDlgSingleCursorFullScreen(false);
            } catch(Exception exception) {
                Trace.logError(decodeString(""), exception.getMessage(), exception);
            }
            changed = true;
            applyButton.setEnabled(true);
        }
    }

    /**
     * Stores the chosen menu activation key, which may be the KeyStroke(-1) entry at index 0;
     * init-time and DESELECTED events are skipped as in the single-cursor handler.
     */
    void jComboBoxMenuActivationKeystroke_itemStateChanged(ItemEvent e)
    {
        if (initializing)
            return;
        if (e.getStateChange() == ItemEvent.SELECTED) {
            try {
                this.sessionInfo.setMenuActivationKey((KeyStroke) this.menuActivationCombo.getSelectedItem());
            } catch (Exception exception) {
                Trace.logError(decodeString(""), exception.getMessage(), exception);
            }
            changed = true;
            applyButton.setEnabled(true);
        }
    }

    /**
     * LAN maps to throttle type 0.
     */
    void m_jrbLanConnection_actionPerformed(ActionEvent e)
    {
        setConnectionType(0);
    }

    /**
     * Full T1 maps to throttle type 1.
     */
    void m_jrbFullT1Connection_actionPerformed(ActionEvent e)
    {
        setConnectionType(1);
    }

    /**
     * The T1512 button maps to throttle type 2.
     */
    void jm_jrbT1512Connection_actionPerformed(ActionEvent e)
    {
        setConnectionType(2);
    }

    /**
     * The T1256 button maps to throttle type 3.
     */
    void m_jrbT1256Connection_actionPerformed(ActionEvent e)
    {
        setConnectionType(3);
    }
    /**
     * Writes the type and marks the dialog changed only when it differs from the stored one. For
     * example, a stored 4 shows as LAN, and clicking LAN then gives 0, which differs from 4, so 0
     * is stored and the dialog is marked changed. Exceptions from the store are logged and leave
     * the flags as they were.
     */
    protected void setConnectionType(int i)
    {
        try {
            if (i != sessionInfo.getThrottleType()) {
                Trace.logInfo(decodeString(""), decodeString("") + i);
                sessionInfo.setThrottleType(i);
                this.changed = true;
                this.connectionTypeChanged = true;
                applyButton.setEnabled(true);
            }
        } catch(Exception ex) {
            Trace.logError(decodeString(""), decodeString(""), ex);
        }

    }

    // Sets the throttle type into the proper radio button
    public void setThrottleType(int ctype)
    {
        // Types 0 and 4 both select LAN; any value outside 0 to 4 is logged and leaves the current
        // selection as it is.
        switch(ctype) {
        case 0:
        case 4:
            lanButton.setSelected(true);
            break;
        case 1:
            fullT1Button.setSelected(true);
            break;
        case 2:
            t1512Button.setSelected(true);
            break;
        case 3:
            t1256Button.setSelected(true);
            break;
        default:
            Trace.logError(decodeString(""), decodeString(""));
            break;
        }
    }

    /**
     * Marks changed before the store, so a failing store still enables Apply; the stored value is
     * the box's state after the click.
     */
    void jCheckBoxPassthroughKeyboard_actionPerformed(ActionEvent e)
    {
        changed = true;
        applyButton.setEnabled(true);
        try {
            sessionInfo.setKeyboardPassthroughNonFullScreen(passthroughCheckBox.isSelected());
        } catch(Exception exception) {
            Trace.logError(decodeString(""), exception.getMessage(), exception);
        }
    }

    /**
     * Same order as the passthrough handler: mark changed first, then store the new checkbox state
     * and log any failure.
     */
    void jCheckBoxBackgroundRefresh_actionPerformed(ActionEvent e)
    {
        changed = true;
        applyButton.setEnabled(true);
        try
        {
            this.sessionInfo.setBackgroundRefresh(this.backgroundRefreshCheckBox.isSelected());
        }
        catch (Exception e2)
        {
            Trace.logError(decodeString(""), e2.getMessage(), e2);
        }
    }

    /**
     * Revalidates the root pane before showing, so layout changes made since pack take effect;
     * hiding skips it.
     */
    @Override
    public void setVisible(boolean visible) {
        if (visible)
            getRootPane().revalidate();
        super.setVisible(visible);
    }

    /**
     * Turns the checked ClassNotFoundException into NoClassDefFoundError, an Error that
     * catch(Exception) blocks such as the one around the first icon load do not catch.
     */
    static Class loadClass(String className)
    {
        try {
            return Class.forName(className);
        } catch(ClassNotFoundException exception) {
            throw new NoClassDefFoundError(exception.getMessage());
        }
    }

    /**
     * XORs each character with one of five fixed key values chosen by its position modulo 5,
     * starting again at position 0 on every call; the result has the same length as the input, and
     * applying the method twice returns the original string.
     */
    private static String decodeString(String s) {

        final char[] c = s.toCharArray();
        for (int n = 0; n < c.length; n++) {
            int key;
            switch (n % 5) {
            case 0:
                key = 0x66;
                break;
            case 1:
                key = 0x02;
                break;
            case 2:
                key = 0x57;
                break;
            case 3:
                key = 0x3a;
                break;
            default:
                key = 0x43;
                break;
            }
            c[n] = (char) (c[n] ^ key);
        }

        return new String(c);
    }

}


/**
 * Forwards clicks on the resync button to jButtonResyncMouse_actionPerformed; like all the
 * adapters below it keeps only the dialog it was built with.
 */
class JDialogSessionOptions_jButtonResyncMouse_actionAdapter
        implements java.awt.event.ActionListener
{
    JDialogSessionOptions adaptee;

    JDialogSessionOptions_jButtonResyncMouse_actionAdapter(JDialogSessionOptions adaptee)
    {
        this.adaptee = adaptee;
    }

    public void actionPerformed(ActionEvent e)
    {
        adaptee.jButtonResyncMouse_actionPerformed(e);
    }
}


/**
 * Action adapter for the menu activation combo; the item adapter registered with it is the one
 * whose handler stores the key.
 */
class JDialogSessionOptions_jComboBoxMenuActivationKeystroke_actionAdapter
        implements java.awt.event.ActionListener
{
    JDialogSessionOptions adaptee;

    JDialogSessionOptions_jComboBoxMenuActivationKeystroke_actionAdapter(JDialogSessionOptions adaptee)
    {
        this.adaptee = adaptee;
    }

    public void actionPerformed(ActionEvent e)
    {
        adaptee.jComboBoxMenuActivationKeystroke_actionPerformed(e);
    }
}


/**
 * Attached only when jbInit sees a non-empty help topic, so it never fires without one.
 */
class JDialogSessionOptions_jButtonHelp_actionAdapter
        implements java.awt.event.ActionListener
{
    JDialogSessionOptions adaptee;

    JDialogSessionOptions_jButtonHelp_actionAdapter(JDialogSessionOptions adaptee)
    {
        this.adaptee = adaptee;
    }

    public void actionPerformed(ActionEvent e)
    {
        adaptee.jButtonHelp_actionPerformed(e);
    }
}


/**
 * Forwards Apply clicks; Apply starts disabled and the edit handlers enable it.
 */
class JDialogSessionOptions_jButtonApply_actionAdapter
        implements java.awt.event.ActionListener
{
    JDialogSessionOptions adaptee;

    JDialogSessionOptions_jButtonApply_actionAdapter(JDialogSessionOptions adaptee)
    {
        this.adaptee = adaptee;
    }

    public void actionPerformed(ActionEvent e)
    {
        adaptee.jButtonApply_actionPerformed(e);
    }
}


/**
 * Forwards Cancel clicks to the handler that hides the dialog and terminates sessionInfo.
 */
class JDialogSessionOptions_jButtonCancel_actionAdapter
        implements java.awt.event.ActionListener
{
    JDialogSessionOptions adaptee;

    JDialogSessionOptions_jButtonCancel_actionAdapter(JDialogSessionOptions adaptee)
    {
        this.adaptee = adaptee;
    }

    public void actionPerformed(ActionEvent e)
    {
        adaptee.jButtonCancel_actionPerformed(e);
    }
}


/**
 * Forwards OK clicks, and Enter through the root pane default button, to
 * jButtonOK_actionPerformed.
 */
class JDialogSessionOptions_jButtonOK_actionAdapter
        implements java.awt.event.ActionListener
{
    JDialogSessionOptions adaptee;

    JDialogSessionOptions_jButtonOK_actionAdapter(JDialogSessionOptions adaptee)
    {
        this.adaptee = adaptee;
    }

    public void actionPerformed(ActionEvent e)
    {
        adaptee.jButtonOK_actionPerformed(e);
    }
}


/**
 * Two instances are built for the None button, one for clicks and one for the focused Enter
 * binding, and both call the same handler.
 */
class JDialogSessionOptions_jToggleButtonLocalCursorNone_actionAdapter
        implements java.awt.event.ActionListener
{
    JDialogSessionOptions adaptee;

    JDialogSessionOptions_jToggleButtonLocalCursorNone_actionAdapter(JDialogSessionOptions adaptee)
    {
        this.adaptee = adaptee;
    }

    public void actionPerformed(ActionEvent e)
    {
        adaptee.jToggleButtonLocalCursorNone_actionPerformed(e);
    }
}


/**
 * Serves the Default cursor button for both mouse clicks and the Enter key binding.
 */
class JDialogSessionOptions_jToggleButtonLocalCursorDefault_actionAdapter
        implements java.awt.event.ActionListener
{
    JDialogSessionOptions adaptee;

    JDialogSessionOptions_jToggleButtonLocalCursorDefault_actionAdapter(JDialogSessionOptions adaptee)
    {
        this.adaptee = adaptee;
    }

    public void actionPerformed(ActionEvent e)
    {
        adaptee.jToggleButtonLocalCursorDefault_actionPerformed(e);
    }
}


/**
 * Serves the small hollow cursor button, whose icon load is the only one guarded in jbInit.
 */
class JDialogSessionOptions_jToggleButtonLocalCursorSmallHollow_actionAdapter
        implements java.awt.event.ActionListener
{
    JDialogSessionOptions adaptee;

    JDialogSessionOptions_jToggleButtonLocalCursorSmallHollow_actionAdapter(JDialogSessionOptions adaptee)
    {
        this.adaptee = adaptee;
    }

    public void actionPerformed(ActionEvent e)
    {
        adaptee.jToggleButtonLocalCursorSmallHollow_actionPerformed(e);
    }
}


/**
 * Serves the small filled cursor button, which stores type 3.
 */
class JDialogSessionOptions_jToggleButtonLocalCursorSmallFilled_actionAdapter
        implements java.awt.event.ActionListener
{
    JDialogSessionOptions adaptee;

    JDialogSessionOptions_jToggleButtonLocalCursorSmallFilled_actionAdapter(JDialogSessionOptions adaptee)
    {
        this.adaptee = adaptee;
    }

    public void actionPerformed(ActionEvent e)
    {
        adaptee.jToggleButtonLocalCursorSmallFilled_actionPerformed(e);
    }
}


/**
 * Serves the large hollow cursor button, which stores type 4.
 */
class JDialogSessionOptions_jToggleButtonLocalCursorLargeHollow_actionAdapter
        implements java.awt.event.ActionListener
{
    JDialogSessionOptions adaptee;

    JDialogSessionOptions_jToggleButtonLocalCursorLargeHollow_actionAdapter(JDialogSessionOptions adaptee)
    {
        this.adaptee = adaptee;
    }

    public void actionPerformed(ActionEvent e)
    {
        adaptee.jToggleButtonLocalCursorLargeHollow_actionPerformed(e);
    }
}


/**
 * Serves the small cross cursor button, which stores type 5.
 */
class JDialogSessionOptions_jToggleButtonLocalCursorSmallCross_actionAdapter
        implements java.awt.event.ActionListener
{
    JDialogSessionOptions adaptee;

    JDialogSessionOptions_jToggleButtonLocalCursorSmallCross_actionAdapter(JDialogSessionOptions adaptee)
    {
        this.adaptee = adaptee;
    }

    public void actionPerformed(ActionEvent e)
    {

        adaptee.jToggleButtonLocalCursorSmallCross_actionPerformed(e);
    }
}


/**
 * Serves the large cross cursor button, which stores type 6.
 */
class JDialogSessionOptions_jToggleButtonLocalCursorLargeCross_actionAdapter
        implements java.awt.event.ActionListener
{
    JDialogSessionOptions adaptee;

    JDialogSessionOptions_jToggleButtonLocalCursorLargeCross_actionAdapter(JDialogSessionOptions adaptee)
    {
        this.adaptee = adaptee;
    }

    public void actionPerformed(ActionEvent e)
    {
        adaptee.jToggleButtonLocalCursorLargeCross_actionPerformed(e);
    }
}


/**
 * Forwards the default scaling button's action, which stores type 0 and gain 1.0.
 */
class JDialogSessionOptions_jRadioButtonMouseScalingDefault_actionAdapter
        implements java.awt.event.ActionListener
{
    JDialogSessionOptions adaptee;

    JDialogSessionOptions_jRadioButtonMouseScalingDefault_actionAdapter(JDialogSessionOptions adaptee)
    {
        this.adaptee = adaptee;
    }

    public void actionPerformed(ActionEvent e)
    {
        adaptee.jRadioButtonMouseScalingDefault_actionPerformed(e);
    }
}


/**
 * Forwards the high scaling button's action, which stores type 2 and gain 2.0.
 */
class JDialogSessionOptions_jRadioButtonMouseScalingHigh_actionAdapter
        implements java.awt.event.ActionListener
{
    JDialogSessionOptions adaptee;

    JDialogSessionOptions_jRadioButtonMouseScalingHigh_actionAdapter(JDialogSessionOptions adaptee)
    {
        this.adaptee = adaptee;
    }

    public void actionPerformed(ActionEvent e)
    {
        adaptee.jRadioButtonMouseScalingHigh_actionPerformed(e);
    }
}


/**
 * Forwards the low scaling button's action, which stores type 1 and gain 0.5.
 */
class JDialogSessionOptions_jRadioButtonMouseScalingLow_actionAdapter
        implements java.awt.event.ActionListener
{
    JDialogSessionOptions adaptee;

    JDialogSessionOptions_jRadioButtonMouseScalingLow_actionAdapter(JDialogSessionOptions adaptee)
    {
        this.adaptee = adaptee;
    }

    public void actionPerformed(ActionEvent e)
    {
        adaptee.jRadioButtonMouseScalingLow_actionPerformed(e);
    }
}


/**
 * Forwards the custom scaling button's action, which enables the gain fields.
 */
class JDialogSessionOptions_jRadioButtonMouseScalingCustom_actionAdapter
        implements java.awt.event.ActionListener
{
    JDialogSessionOptions adaptee;

    JDialogSessionOptions_jRadioButtonMouseScalingCustom_actionAdapter(JDialogSessionOptions adaptee)
    {
        this.adaptee = adaptee;
    }

    public void actionPerformed(ActionEvent e)
    {
        adaptee.jRadioButtonMouseScalingCustom_actionPerformed(e);
    }
}


/**
 * Fires when Enter is pressed in the Y field; its target handler has no body, so Enter there
 * changes nothing itself.
 */
class JDialogSessionOptions_jTextFieldMouseScalingY_actionAdapter
        implements java.awt.event.ActionListener
{
    JDialogSessionOptions adaptee;

    JDialogSessionOptions_jTextFieldMouseScalingY_actionAdapter(JDialogSessionOptions adaptee)
    {
        this.adaptee = adaptee;
    }

    public void actionPerformed(ActionEvent e)
    {
        adaptee.jTextFieldMouseScalingY_actionPerformed(e);
    }
}


/**
 * Enter in the X field, forwarded in the same way as for the Y field.
 */
class JDialogSessionOptions_jTextFieldMouseScalingX_actionAdapter
        implements java.awt.event.ActionListener
{
    JDialogSessionOptions adaptee;

    JDialogSessionOptions_jTextFieldMouseScalingX_actionAdapter(JDialogSessionOptions adaptee)
    {
        this.adaptee = adaptee;
    }

    public void actionPerformed(ActionEvent e)
    {
        adaptee.jTextFieldMouseScalingX_actionPerformed(e);
    }
}


/**
 * Only text changes are forwarded; caret movement from an input method is ignored and does not
 * mark the dialog changed.
 */
class JDialogSessionOptions_jTextFieldMouseScalingY_inputMethodAdapter
        implements java.awt.event.InputMethodListener
{
    JDialogSessionOptions adaptee;

    JDialogSessionOptions_jTextFieldMouseScalingY_inputMethodAdapter(JDialogSessionOptions adaptee)
    {
        this.adaptee = adaptee;
    }

    public void inputMethodTextChanged(InputMethodEvent e)
    {
        adaptee.jTextFieldMouseScalingY_inputMethodTextChanged(e);
    }

    public void caretPositionChanged(InputMethodEvent e)
    {
    }
}


/**
 * Extends KeyAdapter so that only keyTyped needs overriding; key presses and releases do nothing.
 */
class JDialogSessionOptions_jTextFieldMouseScalingY_keyAdapter
        extends java.awt.event.KeyAdapter
{
    JDialogSessionOptions adaptee;

    JDialogSessionOptions_jTextFieldMouseScalingY_keyAdapter(JDialogSessionOptions adaptee)
    {
        this.adaptee = adaptee;
    }

    public void keyTyped(KeyEvent e)
    {
        adaptee.jTextFieldMouseScalingY_keyTyped(e);
    }
}


/**
 * Key-typed adapter for the X field, matching the Y field's.
 */
class JDialogSessionOptions_jTextFieldMouseScalingX_keyAdapter
        extends java.awt.event.KeyAdapter
{
    JDialogSessionOptions adaptee;

    JDialogSessionOptions_jTextFieldMouseScalingX_keyAdapter(JDialogSessionOptions adaptee)
    {
        this.adaptee = adaptee;
    }

    public void keyTyped(KeyEvent e)
    {
        adaptee.jTextFieldMouseScalingX_keyTyped(e);
    }
}


/**
 * Input-method adapter for the X field; caret events are again ignored.
 */
class JDialogSessionOptions_jTextFieldMouseScalingX_inputMethodAdapter
        implements java.awt.event.InputMethodListener
{
    JDialogSessionOptions adaptee;

    JDialogSessionOptions_jTextFieldMouseScalingX_inputMethodAdapter(JDialogSessionOptions adaptee)
    {
        this.adaptee = adaptee;
    }

    public void inputMethodTextChanged(InputMethodEvent e)
    {
        adaptee.jTextFieldMouseScalingX_inputMethodTextChanged(e);
    }

    public void caretPositionChanged(InputMethodEvent e)
    {
    }
}


/**
 * Passes both SELECTED and DESELECTED events through; the handler filters them and skips events
 * during initialization.
 */
class JDialogSessionOptions_jComboBoxSingleMouse_itemAdapter
        implements java.awt.event.ItemListener
{
    JDialogSessionOptions adaptee;

    JDialogSessionOptions_jComboBoxSingleMouse_itemAdapter(JDialogSessionOptions adaptee)
    {
        this.adaptee = adaptee;
    }

    public void itemStateChanged(ItemEvent e)
    {
        adaptee.jComboBoxSingleMouse_itemStateChanged(e);
    }
}


/**
 * Item adapter for the menu activation combo, filtered by its handler in the same way.
 */
class JDialogSessionOptions_jComboBoxMenuActivationKeystroke_itemAdapter
        implements java.awt.event.ItemListener
{
    JDialogSessionOptions adaptee;

    JDialogSessionOptions_jComboBoxMenuActivationKeystroke_itemAdapter(JDialogSessionOptions adaptee)
    {
        this.adaptee = adaptee;
    }

    public void itemStateChanged(ItemEvent e)
    {
        adaptee.jComboBoxMenuActivationKeystroke_itemStateChanged(e);
    }
}


/**
 * Forwards passthrough checkbox clicks; the constructor may have disabled the box, in which case
 * no clicks reach it.
 */
class JDialogSessionOptions_jCheckBoxPassthroughKeyboard_actionAdapter
        implements java.awt.event.ActionListener
{
    JDialogSessionOptions adaptee;

    JDialogSessionOptions_jCheckBoxPassthroughKeyboard_actionAdapter(JDialogSessionOptions adaptee)
    {
        this.adaptee = adaptee;
    }

    public void actionPerformed(ActionEvent e)
    {
        adaptee.jCheckBoxPassthroughKeyboard_actionPerformed(e);
    }
}


/**
 * Forwards background refresh clicks; the box is disabled on PPP connections.
 */
class JDialogSessionOptions_jCheckBoxBackgroundRefresh_actionAdapter
        implements java.awt.event.ActionListener
{
    JDialogSessionOptions adaptee;

    JDialogSessionOptions_jCheckBoxBackgroundRefresh_actionAdapter(JDialogSessionOptions adaptee)
    {
        this.adaptee = adaptee;
    }

    public void actionPerformed(ActionEvent e)
    {
        adaptee.jCheckBoxBackgroundRefresh_actionPerformed(e);
    }
}


/**
 * Named after another dialog but bound to this one, calling its LAN handler.
 */
class JDialogConnect_m_jrbLanConnection_actionAdapter
        implements java.awt.event.ActionListener
{
    JDialogSessionOptions adaptee;

    JDialogConnect_m_jrbLanConnection_actionAdapter(JDialogSessionOptions adaptee)
    {
        this.adaptee = adaptee;
    }

    public void actionPerformed(ActionEvent e)
    {
        adaptee.m_jrbLanConnection_actionPerformed(e);
    }
}


/**
 * Calls this dialog's full T1 handler, type 1.
 */
class JDialogConnect_m_jrbFullT1Connection_actionAdapter
        implements java.awt.event.ActionListener
{
    JDialogSessionOptions adaptee;

    JDialogConnect_m_jrbFullT1Connection_actionAdapter(JDialogSessionOptions adaptee)
    {
        this.adaptee = adaptee;
    }

    public void actionPerformed(ActionEvent e)
    {
        adaptee.m_jrbFullT1Connection_actionPerformed(e);
    }
}


/**
 * Calls this dialog's T1512 handler, type 2.
 */
class JDialogConnect_jm_jrbT1512Connection_actionAdapter
        implements java.awt.event.ActionListener
{
    JDialogSessionOptions adaptee;

    JDialogConnect_jm_jrbT1512Connection_actionAdapter(JDialogSessionOptions adaptee)
    {
        this.adaptee = adaptee;
    }

    public void actionPerformed(ActionEvent e)
    {
        adaptee.jm_jrbT1512Connection_actionPerformed(e);
    }
}


/**
 * Calls this dialog's T1256 handler, type 3.
 */
class JDialogConnect_jrbT1256Connection_actionAdapter
        implements java.awt.event.ActionListener
{
    JDialogSessionOptions adaptee;

    JDialogConnect_jrbT1256Connection_actionAdapter(JDialogSessionOptions adaptee)
    {
        this.adaptee = adaptee;
    }

    public void actionPerformed(ActionEvent e)
    {
        adaptee.m_jrbT1256Connection_actionPerformed(e);
    }
}
