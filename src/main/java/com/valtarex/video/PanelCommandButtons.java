/*
 * Builds the Swing toolbar for an appliance viewer session. It holds a keyboard-macro picker with
 * a send button, Ctrl/Alt/SysReq toggle checkboxes, a mouse acceleration selector, a video adjust
 * button and a two-by-two grid of refresh, help, capture and exit buttons. The constructor stores
 * the session, panel and help topic, then createComponents runs jbInit to label and lay out the
 * widgets, and only afterwards attaches one shared action listener and one shared item listener.
 * Clicks go to the ApplianceSession, the help launcher or a capture of the appliance panel, while
 * checkbox and combo changes go to the session's window. Labels, resource keys and log texts all
 * pass through one of three private XOR helpers before use.
 */
package com.valtarex.video;

import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.util.ResourceManager;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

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

    /**
     * Shared by every instance and built once at class load, so the helper it calls must be
     * static; all widget labels and combo entries are looked up through it.
     */
    static ResourceManager resourceManager = ResourceManager.getManager(descrambleString(""));

    /**
     * Both listeners read this field when an event arrives rather than a copy taken at
     * construction, so a session set later by initToolbar is the one that receives commands.
     */
    private ApplianceSession applianceSession = null;
    private JPanelAppliance appliancePanel = null;
    private int panelHeight = 0;
    private int panelWidth = 0;
    private GridBagLayout mainLayout = new GridBagLayout();
    private JPanel groupPanel = new JPanel();
    private GridBagLayout groupLayout = new GridBagLayout();
    private JPanel checkboxPanel = new JPanel();
    private GridBagLayout checkboxLayout = new GridBagLayout();
    private JCheckBox ctrlCheckBox = new JCheckBox();
    private JCheckBox altCheckBox = new JCheckBox();
    private JPanel comboPanel = new JPanel();
    private GridBagLayout comboLayout = new GridBagLayout();
    private JPanel buttonRowPanel = new JPanel();
    private JButton exitButton = new JButton();
    private JButton helpButton = new JButton();
    private Image icon = null;
    private JPanel macroPanel = new JPanel();
    private GridBagLayout macroLayout = new GridBagLayout();
    private JButton sendMacroButton = new JButton();
    private Border macroBaseBorder;
    private Border checkboxBorder;
    private TitledBorder macroBorder;
    private JComboBox<KeyboardMacro> macroCombo = new JComboBox<KeyboardMacro>();
    private JCheckBox sysReqCheckBox = new JCheckBox();
    private JButton refreshButton = new JButton();
    private JButton captureButton = new JButton();
    private GridLayout buttonRowLayout = new GridLayout();
    private Border comboBaseBorder;
    private TitledBorder comboBorder;

    private JComboBox<String> mouseAccelCombo = new JComboBox<String>();
    private JPanel videoAdjustPanel = new JPanel();
    private Border videoAdjustBaseBorder;

    private GridBagLayout videoAdjustLayout = new GridBagLayout();
    private TitledBorder videoAdjustBorder;

    private JButton videoAdjustButton = new JButton();

    protected Frame ownerFrame;
    private int toolbarMode;
    private String helpTopic;

    /**
     * These three flags track the last item event from the matching checkbox and are passed on to
     * the viewer window each time one changes.
     */
    private boolean ctrlPressed = false;
    private boolean altPressed = false;
    private boolean sysReqPressed = false;

    /**
     * The same macro objects that fill macroCombo, so the selected combo item can be cast straight
     * back to KeyboardMacro when sending.
     */
    private KeyboardMacro[] macros;

    /**
     * The owner frame, mode and help topic are stored before createComponents runs, because jbInit
     * reads helpTopic to decide whether the help button is enabled.
     */
    public PanelCommandButtons(Frame owner, int mode, JPanelAppliance appliancePanel,
        ApplianceSession applianceSession, String helpTopic)
    {
        super();

        this.applianceSession = applianceSession;
        this.appliancePanel = appliancePanel;
        ownerFrame = owner;

        if ((ownerFrame == null) || !(ownerFrame instanceof JFrame))
        {
        }

        toolbarMode = mode;
        this.helpTopic = helpTopic;

        createComponents();
    }

    /**
     * jbInit must run first so that every widget has its text and place before the listeners and
     * combo contents are attached.
     */
    private void createComponents()
    {

        // A failure while building the layout is only printed, and construction goes on to wire
        // the listeners on whatever was built.
        try
        {
            jbInit();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        // One listener serves all six buttons and tells them apart by comparing the event source
        // with each button field by identity.
        ActionListener commandListener = new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                Trace.logInfo(descrambleStringForActions(""),
                    descrambleStringForActions("")
                        + e.getActionCommand() + descrambleStringForActions("") + e.getSource());

                if (e.getSource() == sendMacroButton)
                {
                    Trace.logInfo(descrambleStringForActions(""),
                        descrambleStringForActions(""));
                    // Sends whichever macro the combo currently shows; the combo holds only
                    // KeyboardMacro items, so the cast matches what was added.
                    KeyboardMacro macro = (KeyboardMacro) macroCombo.getSelectedItem();
                    applianceSession.cmdSendMacroKeystrokes(macro);
                }
                else if (e.getSource() == videoAdjustButton)
                {
                    Trace.logInfo(descrambleStringForActions(""),
                        descrambleStringForActions(""));
                    applianceSession.displayManualVideoAdjustDlg();
                }
                else if (e.getSource() == helpButton)
                {
                    Trace.logInfo(descrambleStringForActions(""),
                        descrambleStringForActions(""));
                    Help.launchHelp(helpTopic, descrambleStringForActions(""));
                }
                // terminate the java viewer
                else if (e.getSource() == exitButton)
                {
                    Trace.logInfo(descrambleStringForActions(""),
                        descrambleStringForActions(""));
                    applianceSession.getApplianceWindow().terminate();
                }
                else if (e.getSource() == captureButton)
                {
                    Trace.logInfo(descrambleStringForActions(""),
                        descrambleStringForActions(""));

                    // Captures the appliance panel given to the constructor, not this toolbar.
                    GuiUtils utils = new GuiUtils();
                    utils.captureToFile(appliancePanel);
                }
                else if (e.getSource() == refreshButton)
                {
                    Trace.logInfo(descrambleStringForActions(""),
                        descrambleStringForActions(""));

                    // A refresh failure is caught and logged here, so it does not propagate out of
                    // the Swing event handler.
                    try
                    {
                        applianceSession.cmdRefreshPane();
                    }
                    catch (Exception ex)
                    {
                        Trace.logError(descrambleStringForActions(""),
                            descrambleStringForActions(""), ex);
                    }
                }
            }
        };
        // Help is wired like the others, but jbInit may already have disabled it, in which case it
        // never fires.
        sendMacroButton.addActionListener(commandListener);
        helpButton.addActionListener(commandListener);
        exitButton.addActionListener(commandListener);
        captureButton.addActionListener(commandListener);
        refreshButton.addActionListener(commandListener);
        videoAdjustButton.addActionListener(commandListener);

        // One item listener serves the three checkboxes and the mouse acceleration combo. Each
        // checkbox branch casts the session window to JFrameViewerCmdPanel, which throws
        // ClassCastException if the window is of another type.
        ItemListener itemListener = new ItemListener()
        {
            @Override
            public void itemStateChanged(ItemEvent e)
            {
                Object source = e.getSource();
                if (source == ctrlCheckBox)
                {
                    // Both SELECTED and DESELECTED events reach the window, so it always receives
                    // the new state of the key.
                    if (e.getStateChange() == ItemEvent.SELECTED)
                        ctrlPressed = true;
                    else
                        ctrlPressed = false;
                    ((JFrameViewerCmdPanel) applianceSession.getApplianceWindow()).activateCtrlButtonState(ctrlPressed);
                }
                else if (source == altCheckBox)
                {
                    if (e.getStateChange() == ItemEvent.SELECTED)
                        altPressed = true;
                    else
                        altPressed = false;
                    ((JFrameViewerCmdPanel) applianceSession.getApplianceWindow()).activateAltButtonState(altPressed);
                }
                else if (source == sysReqCheckBox)
                {
                    if (e.getStateChange() == ItemEvent.SELECTED)
                        sysReqPressed = true;
                    else
                        sysReqPressed = false;
                    ((JFrameViewerCmdPanel) applianceSession.getApplianceWindow()).activateSysReqButtonState(sysReqPressed);
                }
                else if (source == mouseAccelCombo)
                {
                    // A combo change fires a DESELECTED event for the old entry and a SELECTED
                    // event for the new one; only the second is acted on, so the viewer is set
                    // once per change.
                    if (e.getStateChange() != ItemEvent.SELECTED)
                        return;
                    // The chosen text is compared with two resource strings in turn. The first
                    // match sets acceleration 5, the second sets 4, and anything else falls
                    // through to 0.
                    String selectedAction = (String) e.getItem();
                    JFrameViewerCmdPanel videoViewer = (JFrameViewerCmdPanel) applianceSession.getApplianceWindow();
                    if (selectedAction == resourceManager.getString(descrambleStringForItems("")))
                        videoViewer.setMouseAcceleration(5);
                    else if (selectedAction == resourceManager.getString(descrambleStringForItems("")))
                        videoViewer.setMouseAcceleration(4);
                    else
                        videoViewer.setMouseAcceleration(0);
                }
            }
        };

        // The checkboxes get their listener before being cleared below; clearing an already
        // unselected box does not change its state, so no event reaches the window.
        ctrlCheckBox.addItemListener(itemListener);
        altCheckBox.addItemListener(itemListener);
        sysReqCheckBox.addItemListener(itemListener);

        // The combo is filled in the order of the returned array, and the first macro added
        // becomes the initial selection.
        macros = KeyboardMacro.createMacrosGlacierD();
        for (int i = 0; i < macros.length; i++)
        {
            macroCombo.addItem(macros[i]);
        }

        altCheckBox.setSelected(false);
        ctrlCheckBox.setSelected(false);
        sysReqCheckBox.setSelected(false);

        // These entries are added before the listener is attached. Adding the first item to an
        // empty combo selects it and fires an item event, which would otherwise reach the session
        // window while the panel is still being built.
        mouseAccelCombo.addItem(resourceManager.getString(descrambleString("")));
        mouseAccelCombo.addItem(resourceManager.getString(descrambleString("")));
        mouseAccelCombo.addItem(resourceManager.getString(descrambleString("")));
        mouseAccelCombo.addItemListener(itemListener);

    }

    /**
     * Component initialization
     * 
     * @throws java.lang.Exception
     */
    private void jbInit() throws Exception
    {
        // The etched borders all use white and the same grey shade; the three that take a resource
        // title wrap the macro, mouse and video adjust panels.
        this.setLayout(mainLayout);
        macroBaseBorder = BorderFactory.createEtchedBorder(Color.white, new Color(148, 145, 140));
        macroBorder = new TitledBorder(macroBaseBorder, resourceManager.getString(descrambleString("")));
        comboBaseBorder = BorderFactory.createEtchedBorder(Color.white, new Color(148, 145, 140));
        comboBorder = new TitledBorder(comboBaseBorder, resourceManager.getString(descrambleString("")));
        checkboxBorder = new javax.swing.border.TitledBorder(BorderFactory.createEtchedBorder(Color.white, new Color(
            148, 145, 140)), resourceManager.getString(descrambleString("")));
        videoAdjustBaseBorder = BorderFactory.createEtchedBorder(Color.white, new Color(148, 145, 140));
        videoAdjustBorder = new TitledBorder(videoAdjustBaseBorder,
            resourceManager.getString(descrambleString("")));
        groupPanel.setLayout(groupLayout);
        groupPanel.setBorder(null);
        checkboxPanel.setLayout(checkboxLayout);
        checkboxPanel.setBorder(checkboxBorder);
        sysReqCheckBox.setText(resourceManager.getString(descrambleString("")));
        ctrlCheckBox.setText(resourceManager.getString(descrambleString("")));
        altCheckBox.setText(resourceManager.getString(descrambleString("")));
        // A 2x2 grid with 5-pixel gaps. Buttons fill it row by row, so the add order below places
        // refresh and help on top and capture and exit beneath.
        buttonRowPanel.setLayout(buttonRowLayout);
        buttonRowLayout.setColumns(2);
        buttonRowLayout.setHgap(5);
        buttonRowLayout.setRows(2);
        buttonRowLayout.setVgap(5);
        exitButton.setText(resourceManager.getString(descrambleString("")));
        helpButton.setText(resourceManager.getString(descrambleString("")));
        refreshButton.setText(resourceManager.getString(descrambleString("")));
        captureButton.setText(resourceManager.getString(descrambleString("")));
        comboPanel.setLayout(comboLayout);
        comboPanel.setBorder(comboBorder);
        macroPanel.setLayout(macroLayout);
        macroPanel.setBorder(macroBorder);
        sendMacroButton.setText(resourceManager.getString(descrambleString("")));
        // Fixes the macro combo's preferred width at 110 pixels and its height at 24, so long
        // macro names do not widen the toolbar.
        macroCombo.setPreferredSize(new Dimension(110, 24)); // Set the width of combo

        videoAdjustPanel.setLayout(videoAdjustLayout);
        videoAdjustPanel.setBorder(videoAdjustBorder);
        videoAdjustButton.setText(resourceManager.getString(descrambleString("")));

        // groupPanel is the only direct child. It fills horizontally with 5-pixel side insets and
        // holds the five sub-panels in one row.
        this.add(groupPanel, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER,
            GridBagConstraints.HORIZONTAL, new Insets(0, 5, 0, 5), 0, 0));

        // Column 1 of groupPanel; the ipady of 3 adds height to the checkbox group. The boxes
        // themselves sit in columns 0 to 2 of their own panel.
        groupPanel.add(checkboxPanel, new GridBagConstraints(1, 0, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER,
            GridBagConstraints.NONE, new Insets(0, 5, 0, 5), 0, 3));

        checkboxPanel.add(ctrlCheckBox, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.WEST,
            GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0, 0));

        checkboxPanel.add(altCheckBox, new GridBagConstraints(1, 0, 1, 1, 1.0, 1.0, GridBagConstraints.WEST,
            GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0, 0));

        checkboxPanel.add(sysReqCheckBox, new GridBagConstraints(2, 0, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER,
            GridBagConstraints.NONE, new Insets(0, 5, 0, 5), 0, 0));

        groupPanel.add(comboPanel, new GridBagConstraints(2, 0, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER,
            GridBagConstraints.HORIZONTAL, new Insets(0, 5, 0, 5), 0, 6));

        comboPanel.add(this.mouseAccelCombo, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER,
            GridBagConstraints.HORIZONTAL, new Insets(0, 10, 0, 10), 0, 0));

        groupPanel.add(this.videoAdjustPanel, new GridBagConstraints(3, 0, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER,
            GridBagConstraints.HORIZONTAL, new Insets(0, 5, 0, 5), 0, 6));

        videoAdjustPanel.add(this.videoAdjustButton, null);

        // Column 4, anchored east, so the button grid stays at the right edge at its natural size.
        groupPanel.add(buttonRowPanel, new GridBagConstraints(4, 0, 1, 1, 1.0, 1.0, GridBagConstraints.EAST,
            GridBagConstraints.NONE, new Insets(0, 5, 0, 5), 0, 0));

        buttonRowPanel.add(refreshButton, null);
        buttonRowPanel.add(helpButton, null);
        buttonRowPanel.add(captureButton, null);
        buttonRowPanel.add(exitButton, null);

        // Added last but placed at column 0, so the macro panel appears leftmost. Inside it the
        // combo takes column 0 and the send button column 1.
        groupPanel.add(macroPanel, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.WEST,
            GridBagConstraints.HORIZONTAL, new Insets(0, 5, 0, 5), 0, 0));

        macroPanel.add(sendMacroButton, new GridBagConstraints(1, 0, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER,
            GridBagConstraints.NONE, new Insets(0, 5, 3, 5), 0, 0));
        macroPanel.add(macroCombo, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER,
            GridBagConstraints.HORIZONTAL, new Insets(0, 5, 0, 5), 0, 0));

        // Measured only after every child is added, so the size covers the whole toolbar. It is
        // not recomputed later, even if labels or contents change.
        panelHeight = (int) this.getPreferredSize().getHeight();
        panelWidth = (int) this.getPreferredSize().getWidth();

        // A null or empty topic leaves the help button visible but disabled.
        if ((helpTopic == null) || (helpTopic.length() == 0))
        {
            helpButton.setEnabled(false);
        }
    }

    /**
     * Replaces the session used by the listeners and shows the panel; it does not rebuild or
     * re-wire any widget.
     */
    public void initToolbar(ApplianceSession applianceSession)
    {
        this.applianceSession = applianceSession;
        setVisible(true);
    }

    /**
     * Returns the height the panel would like to be.
     */
    public int getPanelHeight()
    {
        // The preferred height taken at the end of jbInit, or 0 if layout failed before that
        // point.
        return panelHeight;
    }

    /**
     * Returns the width the panel would like to be.
     */
    public int getPanelWidth()
    {
        // The preferred width taken at the end of jbInit, or 0 if layout failed before that point.
        return panelWidth;
    }

    /**
     * Selects the mouse acceleration entry matching the given mode.
     */
    public void setMouseAcceleration(int value)
    {
        // Selecting a different entry fires the combo's item listener, which pushes the matching
        // value to the viewer window. Choosing the entry already shown fires nothing.
        switch (value)
        {
        case 0:
            mouseAccelCombo.setSelectedItem(resourceManager.getString(descrambleString("")));
            break;
        // For example, 5 selects its own entry, while 4 or any other value not matched above falls
        // to the default entry.
        case 5:
            mouseAccelCombo.setSelectedItem(resourceManager.getString(descrambleString("")));
            break;
        default:
            mouseAccelCombo.setSelectedItem(resourceManager.getString(descrambleString("")));
            break;
        }
    }

    /**
     * XORs each character with a five-entry mask that repeats. The character at index 7, for
     * example, uses mask[7 % 5], which is mask[2]. Applying the same mask twice gives back the
     * input.
     */
    private static String descrambleString(String toDecrypt)
    {
        char[] mask =
        { (char) 119, (char) 68, (char) 6, (char) 47, (char) 65 };
        char[] buf = toDecrypt.toCharArray();
        int mlen = mask.length;

        // Works on a char array copy of the input, so the argument string itself is left
        // unchanged.
        for (int i = 0, len = buf.length; i < len; ++i)
        {
            buf[i] ^= mask[i % mlen];
        }

        return new String(buf);
    }

    /**
     * The same repeating XOR scheme with a different mask. It serves log texts and the second
     * argument to the help launcher.
     */
    private static String descrambleStringForActions(String toDecrypt)
    {
        char[] mask =
        { (char) 64, (char) 82, (char) 105, (char) 42, (char) 101 };
        char[] buf = toDecrypt.toCharArray();
        int mlen = mask.length;

        for (int i = 0, len = buf.length; i < len; ++i)
        {
            buf[i] ^= mask[i % mlen];
        }

        return new String(buf);
    }

    /**
     * The same repeating XOR scheme with a third mask, used only for the resource keys that the
     * mouse acceleration branch compares against.
     */
    private static String descrambleStringForItems(String toDecrypt)
    {
        char[] mask =
        { (char) 79, (char) 112, (char) 49, (char) 91, (char) 83 };
        char[] buf = toDecrypt.toCharArray();
        int mlen = mask.length;

        for (int i = 0, len = buf.length; i < len; ++i)
        {
            buf[i] ^= mask[i % mlen];
        }

        return new String(buf);
    }
}
