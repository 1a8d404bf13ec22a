/*
 * Runs a dialog in which the user names a macro group and moves KeyboardMacro entries between a
 * sorted available list and an ordered in-group list. The constructor lays out the components
 * through initComponents. With an existing group it fills the group list and locks the group type;
 * with a null group it starts empty as local. refreshAvailableMacros then fills the available list
 * from the session's persistent data, leaving out macros already in the group and filtering by the
 * type and view radio buttons. The selection and move handlers keep the button states and type
 * choice consistent with the group's contents. saveMacroGroup checks the name, builds the group,
 * stores it in the session and closes; callers then read wasOkPressed and getKeyboardMacroGroup.
 */
package com.valtarex.video;

import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;
import com.valtarex.lib.gui.dialogs.JDialogCentered;
import com.valtarex.lib.gui.dialogs.Message;
import com.valtarex.lib.util.ResourceManager;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.text.Collator;
import java.text.MessageFormat;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.DefaultListModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.border.TitledBorder;
import javax.swing.event.ListSelectionEvent;

/**
 * A dialog that allows a user to generate a new macro group, or modify an existing
 * macro group.
 */
public class JDialogCreateEditMacroGroup extends JDialogCentered
{

    public static final String CNAME;
    static final ResourceManager RES;
    private JPanel panel1 = new JPanel();
    private JPanel jPanel1 = new JPanel();
    private JPanel jPanel2 = new JPanel();
    private JPanel jPanel3 = new JPanel();
    private JPanel jPanel4 = new JPanel();
    private JPanel jPanel5 = new JPanel();
    private JPanel jPanelView = new JPanel();
    private JLabel jLabelMacroGroupName = new JLabel();
    private JTextField jTextFieldMacroGroupName = new JTextField();
    private TitledBorder titledBorder1;
    private TitledBorder titledBorder2;
    private JRadioButton jRadioButtonTypeGlobal = new JRadioButton();
    private JRadioButton jRadioButtonTypeLocal = new JRadioButton();
    private JLabel jLabelMacrosAvailable = new JLabel();
    private JScrollPane jScrollPaneMacrosAvailable = new JScrollPane();
    private JScrollPane jScrollPaneMacrosInGroup = new JScrollPane();
    private JList jListMacrosAvailable = new JList();
    private JList jListMacrosInGroup = new JList();
    private TitledBorder titledBorder3;
    private TitledBorder titledBorder4;
    private JRadioButton jRadioButtonViewGlobal = new JRadioButton();
    private JRadioButton jRadioButtonViewLocal = new JRadioButton();
    private JRadioButton jRadioButtonViewAll = new JRadioButton();
    private JButton jButtonOK = new JButton();
    private JButton jButtonCancel = new JButton();
    private JButton jButtonAvailableToInGroup = new JButton();
    private JButton jButtonInGroupToAvailable = new JButton();
    private JLabel jLabelMacrosInGroup = new JLabel();
    /**
     * May be null when built through the default constructor. In that case refreshAvailableMacros
     * returns early and the view and type panels are never added.
     */
    private ApplianceSession m_applianceSession;
    private String m_szHelpURL;
    /**
     * Holds the group passed in for editing, or null for a new group. saveMacroGroup replaces it
     * with the newly built group.
     */
    private KeyboardMacroGroup m_kmg;
    private ButtonGroup buttonGroup1 = new ButtonGroup();
    private ButtonGroup buttonGroup2 = new ButtonGroup();
    private JButton jButtonHelp = new JButton();
    /**
     * Backs the available list. Its order is set by the sort in refreshAvailableMacros, but moving
     * macros back from the group appends them unsorted until the next refresh.
     */
    private DefaultListModel defaultListModelAvailable = new DefaultListModel();
    /**
     * Backs the in-group list. Its order is the order in which macros are added to the saved
     * group, so move up and move down change what is saved.
     */
    private DefaultListModel defaultListModelInGroup = new DefaultListModel();
    private GridBagLayout gridBagLayout2 = new GridBagLayout();
    /**
     * Becomes true only after the group has been stored without an exception; cancel and failed
     * saves leave it false.
     */
    private boolean m_bOkPressed = false;
    JButton jButtonMoveUp = new JButton();
    JButton jButtonMoveDown = new JButton();
    GridBagLayout gridBagLayout1 = new GridBagLayout();
    GridBagLayout gridBagLayout3 = new GridBagLayout();
    GridBagLayout gridBagLayout4 = new GridBagLayout();
    GridBagLayout gridBagLayout5 = new GridBagLayout();
    GridBagLayout gridBagLayout6 = new GridBagLayout();
    GridBagLayout gridBagLayout7 = new GridBagLayout();
    /**
     * Looked up by fixed index throughout the class: 0 and 1 are duplicate-name messages, 2 is a
     * log tag, 3 is the ID prefix for new groups, and the rest are resource keys and icon paths.
     */
    private static final String[] strings;

    /**
     * Runs once at class load and builds CNAME, the 31 strings and the resource bundle name
     * through decodeString. RES must exist before any constructor runs, because initComponents
     * reads every label from it.
     */
    static
    {
        String[] decoded = new String[31];
        CNAME = decodeString(toXorChars(""));
        decoded[0] = decodeString(toXorChars(""));
        decoded[1] = decodeString(toXorChars(""));
        decoded[2] = decodeString(toXorChars(""));
        decoded[3] = decodeString(toXorChars(""));
        decoded[4] = decodeString(toXorChars(""));
        decoded[5] = decodeString(toXorChars(""));
        decoded[6] = decodeString(toXorChars(""));
        decoded[7] = decodeString(toXorChars(""));
        decoded[8] = decodeString(toXorChars(""));
        decoded[9] = decodeString(toXorChars(""));
        decoded[10] = decodeString(toXorChars(""));
        decoded[11] = decodeString(toXorChars(""));
        decoded[12] = decodeString(toXorChars(""));
        decoded[13] = decodeString(toXorChars(""));
        decoded[14] = decodeString(toXorChars(""));
        decoded[15] = decodeString(toXorChars(""));
        decoded[16] = decodeString(toXorChars(""));
        decoded[17] = decodeString(toXorChars(""));
        decoded[18] = decodeString(toXorChars(""));
        decoded[19] = decodeString(toXorChars(""));
        decoded[20] = decodeString(toXorChars(""));
        decoded[21] = decodeString(toXorChars(""));
        decoded[22] = decodeString(toXorChars(""));
        decoded[23] = decodeString(toXorChars(""));
        decoded[24] = decodeString(toXorChars(""));
        decoded[25] = decodeString(toXorChars(""));
        decoded[26] = decodeString(toXorChars(""));
        decoded[27] = decodeString(toXorChars(""));
        decoded[28] = decodeString(toXorChars(""));
        decoded[29] = decodeString(toXorChars(""));
        decoded[30] = decodeString(toXorChars(""));
        strings = decoded;
        RES = ResourceManager.getManager(decodeString(toXorChars("")));
    }

    /**
     * Constructor
     * 
     * @param f
     *            - frame the dialog belongs to.
     * @param applianceSession
     *            - the ApplianceSession object of the current active session.
     * @param kmg
     *            - the macro group to edit. If null, shows the dialog blank, and
     *            allows the user to create a new macro group.
     * @param szHelpURL
     *            - determines where help for the dialog can be found.
     */
    public JDialogCreateEditMacroGroup(Frame f, ApplianceSession applianceSession, KeyboardMacroGroup kmg,
            String szHelpURL)
    {
        // Component setup runs first so the fields it lays out can be filled below. The title is
        // set later from the resource bundle, depending on edit or create mode.
        super(f, "", false);
        m_applianceSession = applianceSession;
        m_kmg = kmg;
        m_szHelpURL = szHelpURL;
        try
        {
            // Any exception thrown while building, such as a missing icon resource, is printed and
            // the constructor carries on with whatever was built.
            initComponents();
            pack();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        // make the appropriate changes if this is an existing macro
        ApplianceSessionInfo applianceSessionInfo = (m_applianceSession != null) ? m_applianceSession.getPersistentDataReference() : null;
        if (m_kmg != null)
        {
            setTitle(RES.getString(strings[5]));
            jTextFieldMacroGroupName.setText(m_kmg.getName());
            jTextFieldMacroGroupName.setSelectionStart(0);
            jTextFieldMacroGroupName.setSelectionEnd(m_kmg.getName().length());
            // Macros come back in the group's stored ID order, which becomes the initial order of
            // the in-group list.
            KeyboardMacro[] macrosInGroup = applianceSessionInfo.getMacros(m_kmg
                    .getMacrosIDsInGroup());
            for (int i = 0; i < macrosInGroup.length; i++)
            {
                defaultListModelInGroup.addElement(macrosInGroup[i]);
            }
            // A global group may only list global macros, so the view is fixed to global, the same
            // state onTypeGlobalAction sets.
            if (m_kmg.isGlobalGroup() == true)
            {
                jRadioButtonTypeGlobal.setSelected(true);
                jRadioButtonViewAll.setEnabled(false);
                jRadioButtonViewLocal.setEnabled(false);
                jRadioButtonViewGlobal.setSelected(true);
            }
            else
            {
                jRadioButtonTypeLocal.setSelected(true);
                jRadioButtonViewAll.setSelected(true);
            }
            // In edit mode the group type cannot change, so both type buttons are disabled.
            jRadioButtonTypeGlobal.setEnabled(false);
            jRadioButtonTypeLocal.setEnabled(false);
            // Called after the group list is filled so that its macros are excluded from the
            // available list.
            refreshAvailableMacros();

        }
        // make the appropriate changes if this is a new macro group
        else
        {
            setTitle(RES.getString(strings[6]));
            jRadioButtonTypeLocal.setSelected(true);
            jRadioButtonViewAll.setSelected(true);
            refreshAvailableMacros();
        }

        // disable the move up and down buttons because they aren't enabled
        // when the list is in the state that we are currently in
        jButtonMoveUp.setEnabled(false);
        jButtonMoveDown.setEnabled(false);
        // Nothing is selected yet, so neither transfer button has anything to move.
        jButtonInGroupToAvailable.setEnabled(false);
        jButtonAvailableToInGroup.setEnabled(false);
        // Pressing Enter in the dialog triggers the OK button.
        getRootPane().setDefaultButton(jButtonOK);
    }

    /**
     * Default constructor
     */
    public JDialogCreateEditMacroGroup()
    {
        // With no frame, session or group, this builds a blank create-mode dialog that has no type
        // or view panels and an empty available list.
        this(null, null, null, "");
    }

    /**
     * Initializes the components.
     * 
     * @throws Exception
     */
    private void initComponents() throws Exception
    {
        // Builds every component, assigns text from RES, attaches one listener object per control
        // (each given this dialog), and lays everything out with GridBagLayout.
        titledBorder1 = new TitledBorder("");
        titledBorder2 = new TitledBorder("");
        titledBorder3 = new TitledBorder("");
        titledBorder4 = new TitledBorder("");
        panel1.setLayout(gridBagLayout7);
        jPanel1.setLayout(gridBagLayout1);
        jPanel2.setBorder(titledBorder2);
        jPanel2.setLayout(gridBagLayout5);
        jPanel3.setLayout(gridBagLayout4);
        jPanel4.setLayout(gridBagLayout6);
        jPanel5.setBorder(BorderFactory.createEtchedBorder());
        jPanel5.setLayout(gridBagLayout3);
        jPanelView.setBorder(titledBorder4);
        jPanelView.setLayout(gridBagLayout2);
        jLabelMacroGroupName.setText(RES.getString(strings[26]));
        titledBorder1.setTitle(RES.getString(strings[15]));
        jRadioButtonTypeGlobal.setText(RES.getString(strings[12]));
        jRadioButtonTypeGlobal.addActionListener(new MacroGroupEventForwarder(this));
        jRadioButtonTypeLocal.setText(RES.getString(strings[28]));
        jRadioButtonTypeLocal.addActionListener(new MacroGroupEditListener(this));
        jLabelMacrosAvailable.setText(RES.getString(strings[24]));
        titledBorder3.setTitle(RES.getString(strings[16]));
        jRadioButtonViewGlobal.setText(RES.getString(strings[20]));
        jRadioButtonViewGlobal.addActionListener(new MacroGroupNewListener(this));
        jRadioButtonViewLocal.setText(RES.getString(strings[9]));
        jRadioButtonViewLocal.addActionListener(new MacroGroupDeleteListener(this));
        jRadioButtonViewAll.setText(RES.getString(strings[17]));
        jRadioButtonViewAll.addActionListener(new MacroGroupMoveListener(this));
        jButtonOK.setText(RES.getString(strings[18]));
        jButtonOK.addActionListener(new MacroGroupImportListener(this));
        jButtonCancel.setText(RES.getString(strings[19]));
        jButtonCancel.addActionListener(new MacroGroupExportListener(this));
        jButtonAvailableToInGroup.setText(RES.getString(strings[10]));
        // Loads the icon through JDialogCreateEditMacro's class resources. A missing resource
        // throws out of initComponents and is caught in the constructor.
        jButtonAvailableToInGroup.setIcon(new ImageIcon(JDialogCreateEditMacro.class.getResource(strings[13])));
        jButtonAvailableToInGroup.setHorizontalTextPosition(SwingConstants.LEADING);
        jButtonAvailableToInGroup.addActionListener(new MacroGroupSaveListener(this));
        jButtonInGroupToAvailable.setText(RES.getString(strings[21]));
        jButtonInGroupToAvailable.setIcon(new ImageIcon(JDialogCreateEditMacro.class.getResource(strings[22])));
        jButtonInGroupToAvailable.addActionListener(new EditMacroGroupActionListener(this));
        titledBorder2.setTitle(RES.getString(strings[25]));
        titledBorder4.setTitle(RES.getString(strings[14]));
        jLabelMacrosInGroup.setText(RES.getString(strings[30]));
        jScrollPaneMacrosAvailable.setPreferredSize(new Dimension(250, 132));
        jListMacrosAvailable.setModel(defaultListModelAvailable);
        jListMacrosAvailable.addMouseListener(new MacroGroupSelectAdapter(this));
        // Both lists share the same renderer class, so macros look the same in either list.
        jListMacrosAvailable.setCellRenderer(new JDialogCreateEditMacroGroup$RendererListBoxIcon(this));
        jListMacrosAvailable.addListSelectionListener(new MacroGroupSelectionForwarder(this));
        jListMacrosInGroup.setModel(defaultListModelInGroup);
        jListMacrosInGroup.addMouseListener(new MacroGroupEditAdapter(this));
        jListMacrosInGroup.setCellRenderer(new JDialogCreateEditMacroGroup$RendererListBoxIcon(this));
        jListMacrosInGroup.addListSelectionListener(new MacroGroupSelectionChangeForwarder(this));
        jButtonHelp.setText(RES.getString(strings[27]));
        jButtonHelp.addActionListener(new MacroGroupCopyListener(this));
        jButtonMoveUp.setIcon(new ImageIcon(JDialogCreateEditMacroGroup.class
                .getResource(strings[11])));
        jButtonMoveUp.setText(RES.getString(strings[23]));
        jButtonMoveUp.setMargin(new Insets(3, 1, 3, 0));
        jButtonMoveUp.setIconTextGap(3);
        jButtonMoveUp.setHorizontalAlignment(SwingConstants.LEFT);
        jButtonMoveUp.addActionListener(new MacroGroupRemoveListener(this));
        jButtonMoveDown.setIcon(new ImageIcon(JDialogCreateEditMacroGroup.class
                .getResource(strings[8])));
        jButtonMoveDown.setText(RES.getString(strings[29]));
        jButtonMoveDown.setMargin(new Insets(3, 1, 3, 0));
        jButtonMoveDown.setIconTextGap(3);
        jButtonMoveDown.setHorizontalAlignment(SwingConstants.LEFT);
        jButtonMoveDown.addActionListener(new MacroGroupRenameListener(this));
        // The bottom row has OK in column 0 and Cancel in column 1. Help takes column 2 only when
        // a non-empty help URL was given.
        jPanel4.add(jButtonCancel, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0,
                GridBagConstraints.CENTER, GridBagConstraints.NONE,
                new Insets(14, 13, 10, 0), 6, 1));
        jPanel4.add(jButtonOK, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
                GridBagConstraints.CENTER, GridBagConstraints.NONE,
                new Insets(14, 5, 10, 0), 24, 1));
        try
        {
            if (m_szHelpURL != null && m_szHelpURL.length() > 0)
                jPanel4.add(jButtonHelp, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0,
                        GridBagConstraints.CENTER, GridBagConstraints.NONE,
                        new Insets(14, 12, 10, 5), 18, 1));
        }
        catch (Exception e)
        {
            throw e;
        }
        // In jPanel5, column 0 holds the available list, column 1 the two transfer buttons, column
        // 2 the group list, and column 3 the move buttons. The scroll panes span rows 1 and 2,
        // next to the buttons they serve.
        jPanel5.add(jButtonMoveDown, new GridBagConstraints(3, 2, 1, 1, 0.0, 0.0,
                GridBagConstraints.CENTER, GridBagConstraints.NONE,
                new Insets(6, 7, 52, 7), 0, 0));
        jPanel5.add(jButtonMoveUp, new GridBagConstraints(3, 1, 1, 1, 0.0, 0.0,
                GridBagConstraints.CENTER, GridBagConstraints.NONE,
                new Insets(48, 7, 0, 7), 14, 0));
        jPanel5.add(jLabelMacrosInGroup, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE,
                new Insets(9, 15, 0, 105), 0, 5));
        jPanel5.add(jLabelMacrosAvailable, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE,
                new Insets(9, 12, 0, 86), 9, 5));
        jPanel5.add(jButtonAvailableToInGroup, new GridBagConstraints(1, 1, 1, 1, 0.0,
                0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE,
                new Insets(48, 15, 0, 0), 16, 0));
        jPanel5.add(jButtonInGroupToAvailable, new GridBagConstraints(1, 2, 1, 1, 0.0,
                0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE,
                new Insets(6, 15, 52, 0), 0, 0));
        // The negative ipadx shrinks the pane's minimum width below that of its contents, so the
        // two scroll panes can share the row.
        jPanel5.add(jScrollPaneMacrosInGroup, new GridBagConstraints(2, 1, 1, 2, 1.0,
                1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                new Insets(0, 11, 0, 0), -71, 16));
        jScrollPaneMacrosInGroup.getViewport().add(jListMacrosInGroup, null);
        jPanel5.add(jScrollPaneMacrosAvailable, new GridBagConstraints(0, 1, 1, 2, 1.0,
                1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                new Insets(0, 12, 0, 0), -72, 16));
        jScrollPaneMacrosAvailable.getViewport().add(jListMacrosAvailable, null);
        // the view radio buttons are only shown for application type 2
        if (m_applianceSession != null && m_applianceSession.getApplication() == 2)
        {
            try
            {
                jPanelView.add(jRadioButtonViewAll, new GridBagConstraints(0, 0, 1, 1,
                        0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE,
                        new Insets(1, 2, 8, 0), 9, -5));
                jPanelView.add(jRadioButtonViewLocal, new GridBagConstraints(1, 0, 1, 1,
                        0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE,
                        new Insets(1, 0, 8, 0), 6, -5));
                jPanelView.add(jRadioButtonViewGlobal, new GridBagConstraints(2, 0, 1, 1,
                        0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE,
                        new Insets(1, 0, 8, 9), 6, -5));
                // The view panel sits in row 3, under the available list it filters.
                jPanel5.add(jPanelView, new GridBagConstraints(0, 3, 1, 1, 1.0, 1.0,
                        GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                        new Insets(0, 12, 3, 0), -9, 0));
            }
            catch (Exception e)
            {
                throw e;
            }

        }
        // panel1 grid: row 0 has the name panel in column 0 and the type panel in column 1, row 1
        // has the lists across both columns, and row 2 has the OK, Cancel and Help buttons.
        getContentPane().add(panel1);
        panel1.add(jPanel3, new GridBagConstraints(0, 1, 2, 1, 1.0, 1.0,
                GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                new Insets(12, 11, 0, 12), 0, 0));
        jPanel1.add(jLabelMacroGroupName, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE,
                new Insets(4, 9, 0, 198), 39, 7));
        jPanel1.add(jTextFieldMacroGroupName, new GridBagConstraints(0, 1, 1, 1, 1.0,
                0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                new Insets(0, 9, 10, 25), 324, 0));
        // the type radio buttons are only shown for application type 2
        if (m_applianceSession != null && m_applianceSession.getApplication() == 2)
        {
            try
            {
                panel1.add(jPanel2, new GridBagConstraints(1, 0, 1, 1, 1.0, 1.0,
                        GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                        new Insets(4, 13, 0, 12), 0, 0));
                jPanel2.add(jRadioButtonTypeGlobal, new GridBagConstraints(0, 0, 1, 1,
                        0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE,
                        new Insets(-2, 6, 7, 0), 17, 2));
                jPanel2.add(jRadioButtonTypeLocal, new GridBagConstraints(1, 0, 1, 1,
                        0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE,
                        new Insets(-2, 12, 7, 14), 21, 2));
            }
            catch (Exception e)
            {
                throw e;
            }
        }
        panel1.add(jPanel1, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0,
                GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(4, 4, 0, 0), 0, 0));
        jPanel3.add(jPanel5, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0,
                GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(2, 2, 2, 0), 0, 0));
        // Each ButtonGroup keeps its radio buttons mutually exclusive, so exactly one view and one
        // type are selected once set. The selection state applies even when the panels are not
        // shown.
        buttonGroup1.add(jRadioButtonViewAll);
        buttonGroup1.add(jRadioButtonViewLocal);
        buttonGroup1.add(jRadioButtonViewGlobal);
        buttonGroup2.add(jRadioButtonTypeGlobal);
        buttonGroup2.add(jRadioButtonTypeLocal);
        panel1.add(jPanel4, new GridBagConstraints(0, 2, 2, 1, 1.0, 1.0,
                GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 6, 12), 0, 0));
    }

    /**
     * Refreshes the contents of the available macros list.
     */
    private void refreshAvailableMacros()
    {
        // With no session there is nothing to list, and the available list keeps its current
        // contents.
        if (m_applianceSession == null)
            return;
        ApplianceSessionInfo applianceSessionInfo = m_applianceSession.getPersistentDataReference();
        // get the macros that should not be displayed.
        String[] macrosInGroupIDs = new String[defaultListModelInGroup.size()];
        for (int i = 0; i < macrosInGroupIDs.length; i++)
            macrosInGroupIDs[i] = ((KeyboardMacro) defaultListModelInGroup.get(i)).getID();

        // determine which macros should be displayed, depending on the state of the views'
        // radio buttons
        KeyboardMacro[] macros = applianceSessionInfo
                .getMacrosExcluding(
                        macrosInGroupIDs,
                        jRadioButtonTypeLocal.isSelected() == true
                                && (jRadioButtonViewLocal.isSelected() || jRadioButtonViewAll
                                        .isSelected()),
                        jRadioButtonViewGlobal.isSelected()
                                || jRadioButtonViewAll.isSelected());
        // sort the names in asscending order
        defaultListModelAvailable.clear();
        // Collator compares names by the default locale's rules instead of raw char values.
        Collator c = Collator.getInstance();
        Vector sortedArray = new Vector();
        for (int i = 0; i < macros.length; i++)
            sortedArray.add(macros[i]);
        // Bubble sort over the Vector: n-1 passes, each swapping every adjacent pair that is out
        // of order. For example, names [b, a, c] become [a, b, c] after the first pass's swap at j
        // = 0.
        for (int i = 0; i < sortedArray.size() - 1; i++)
        {
            for (int j = 0; j < sortedArray.size() - 1; j++)
            {
                if (c.compare(((KeyboardMacro) sortedArray.get(j)).getName(),
                        ((KeyboardMacro) sortedArray.get(j + 1)).getName()) > 0)
                {
                    KeyboardMacro kmTemp = (KeyboardMacro) sortedArray.get(j);
                    sortedArray.setElementAt(sortedArray.get(j + 1), j);
                    sortedArray.setElementAt(kmTemp, j + 1);
                }
            }
        }
        // macros.length equals the Vector's size, so every sorted entry is copied in order.
        for (int i = 0; i < macros.length; i++)
        {
            defaultListModelAvailable.addElement(sortedArray.get(i));
        }
    }

    /**
     * Each view button just reruns the filtered refresh with the new radio state.
     */
    void onViewLocalAction(ActionEvent e)
    {
        refreshAvailableMacros();
    }

    void onViewGlobalAction(ActionEvent e)
    {
        refreshAvailableMacros();
    }

    void onViewAllAction(ActionEvent e)
    {
        refreshAvailableMacros();
    }

    /**
     * setSelected on the view button fires no action event, so the refresh is called here
     * explicitly.
     */
    void onTypeGlobalAction(ActionEvent e)
    {
        jRadioButtonViewAll.setEnabled(false);
        jRadioButtonViewLocal.setEnabled(false);
        jRadioButtonViewGlobal.setSelected(true);
        refreshAvailableMacros();
    }

    /**
     * A local group may list either kind, so all views are enabled again and the view goes back to
     * all.
     */
    void onTypeLocalAction(ActionEvent e)
    {
        jRadioButtonViewAll.setEnabled(true);
        jRadioButtonViewLocal.setEnabled(true);
        jRadioButtonViewAll.setSelected(true);
        refreshAvailableMacros();
    }

    /**
     * Moves available macros to the group list.
     */
    void moveAvailableToGroup(ActionEvent e)
    {
        // getSelectedIndices returns ascending indices, so the chosen macros are appended to the
        // group in their available-list order.
        int[] indices = jListMacrosAvailable.getSelectedIndices();
        if (indices.length <= 0)
            return;
        for (int i = 0; i < indices.length; i++)
            defaultListModelInGroup.addElement(defaultListModelAvailable.get(indices[i]));
        // Removal runs from the highest index down so that earlier removals do not shift pending
        // indices. With [1, 3], removing 1 first would make the old index 3 become 2.
        for (int i = indices.length - 1; i >= 0; i--)
            defaultListModelAvailable.remove(indices[i]);
        // The selection has just been removed, so the button waits for the next selection event.
        jButtonAvailableToInGroup.setEnabled(false);
        // A group holding any local macro must be local, so the type is forced to local and the
        // global option is disabled.
        for (int i = 0; i < defaultListModelInGroup.getSize(); i++)
        {
            if (!((KeyboardMacro) defaultListModelInGroup.get(i)).isGlobalMacro())
            {
                jRadioButtonTypeLocal.setSelected(true);
                jRadioButtonTypeGlobal.setSelected(false);
                jRadioButtonTypeGlobal.setEnabled(false);
                break;
            }
        }
    }

    /**
     * Moves macros from the group to the available list.
     */
    void moveGroupToAvailable(ActionEvent e)
    {
        // Tracks whether any local macro is left in the group once the selected ones are removed.
        boolean bMacroLocal = false;
        int[] indices = jListMacrosInGroup.getSelectedIndices();
        if (indices.length <= 0)
            return;
        for (int i = 0; i < indices.length; i++)
        {
            // Moved macros are appended to the end of the available list, not placed in sorted
            // order.
            defaultListModelAvailable.addElement(defaultListModelInGroup.get(indices[i]));
        }
        for (int i = indices.length - 1; i >= 0; i--)
            defaultListModelInGroup.remove(indices[i]);
        jButtonInGroupToAvailable.setEnabled(false);
        // Global is offered again only when no local macro remains, which includes an empty group.
        for (int i = 0; i < defaultListModelInGroup.getSize(); i++)
        {
            if (!((KeyboardMacro) defaultListModelInGroup.get(i)).isGlobalMacro())
            {
                bMacroLocal = true;
                break;
            }
        }
        if (bMacroLocal == false)
            jRadioButtonTypeGlobal.setEnabled(true);
    }

    /**
     * Saves the group data. If the name is already in use by another group, this operation
     * fails, and the a message is displayed to the user.
     * 
     * @param ae
     */
    void saveMacroGroup(ActionEvent ae)
    {
        // The check is on the raw text; the name compared and used below is the trimmed text.
        if (jTextFieldMacroGroupName.getText().length() == 0)
        {
            Message.show(getParent(), RES.getString(strings[4]));
            return;
        }
        String szMacroGroupName = jTextFieldMacroGroupName.getText().trim();
        // When the name has not changed from the edited group's own name, the duplicate check is
        // skipped, so a group may keep its name.
        if (m_kmg != null)
        {
            if (m_kmg.getName().equals(szMacroGroupName) == false
                    && m_applianceSession.getPersistentDataReference()
                            .doesMacroGroupNameExist(szMacroGroupName))
            {
                // The duplicate name is the single argument filling the message pattern.
                Object[] args = {
                    szMacroGroupName
                };
                Message.show(
                        null,
                        MessageFormat.format(
                                RES.getString(strings[1]),
                                args));
                jTextFieldMacroGroupName.requestFocus();
                jTextFieldMacroGroupName.setSelectionStart(0);
                jTextFieldMacroGroupName.setSelectionEnd(szMacroGroupName.length());
                return;
            }
            // Rebuilt with the same ID and global flag, so saving replaces the stored group. The
            // macro count is the current list size.
            m_kmg = new KeyboardMacroGroup(m_kmg.getID(), jTextFieldMacroGroupName.getText(),
                    defaultListModelInGroup.size(), m_kmg.isGlobalGroup());
        }
        else if (m_applianceSession.getPersistentDataReference().doesMacroGroupNameExist(
                szMacroGroupName))
        {
            Object[] args = {
                szMacroGroupName
            };
            Message.show(
                    null,
                    MessageFormat.format(
                            RES.getString(strings[0]),
                            args));
            // Focus returns to the name field with its text selected, so the user can retype it at
            // once.
            jTextFieldMacroGroupName.requestFocus();
            jTextFieldMacroGroupName.setSelectionStart(0);
            jTextFieldMacroGroupName.setSelectionEnd(szMacroGroupName.length());
            return;
        }
        else
        {
             // The new ID is the fixed prefix followed by the current time in milliseconds. The
             // global flag comes from the type radio button.
             m_kmg = new KeyboardMacroGroup(strings[3] + System.currentTimeMillis(),
                    szMacroGroupName, defaultListModelInGroup.size(),
                    jRadioButtonTypeGlobal.isSelected());
        }
        // Macros are added in in-group list order, preserving the order set with the move buttons.
        for (int i = 0; i < defaultListModelInGroup.size(); i++)
        {
            KeyboardMacro km = (KeyboardMacro) defaultListModelInGroup.get(i);
            m_kmg.addMacroToGroup(km);
        }
        // The info is changed with the new group and written back to the session as a whole.
        ApplianceSessionInfo applianceSessionInfo = m_applianceSession
                .getPersistentData();
        try
        {
            applianceSessionInfo.putMacroGroup(m_kmg);
            m_applianceSession.setPersistentData(applianceSessionInfo);
            m_bOkPressed = true;
        }
        catch (ExceptionRequestFailed errRequestFailed)
        {
            // On failure the error is logged and the info is terminated. m_bOkPressed stays false,
            // but m_kmg already holds the built group.
            Trace
                    .logError(
                            strings[2],
                            errRequestFailed.getMessage(), errRequestFailed);
            applianceSessionInfo.terminate();
        }
        // The dialog closes whether or not the store succeeded.
        setVisible(false);
        dispose();
    }

    /**
     * Closes the dialog.
     * 
     * @param ae
     */
    void cancelDialog(ActionEvent ae)
    {
        // Leaves m_bOkPressed false and m_kmg as it was passed in.
        setVisible(false);
        dispose();
    }

    /**
     * Updates the user interface when list selections causes changes.
     * 
     * @param le
     */
    void onAvailableSelectionChanged(ListSelectionEvent le)
    {
        // Selecting in one list clears the other list. That fires the other list's handler, which
        // disables its transfer button, so only one direction is active at a time.
        if (jListMacrosAvailable.getSelectedIndex() >= 0)
        {
            jButtonAvailableToInGroup.setEnabled(true);
            jListMacrosInGroup.clearSelection();
        }
        else
        {
            jButtonAvailableToInGroup.setEnabled(false);
        }
    }

    /**
     * Updates the user interface when list selections causes changes.
     * 
     * @param le
     */
    void onGroupSelectionChanged(ListSelectionEvent le)
    {
        // Move up and move down need exactly one selected macro. With three items and index 2
        // selected, up is enabled and down is disabled.
        int[] indices = jListMacrosInGroup.getSelectedIndices();
        if (indices.length == 1)
        {
            if (indices[0] != 0)
            {
                jButtonMoveUp.setEnabled(true);
            }
            else
            {
                jButtonMoveUp.setEnabled(false);
            }
            if (indices[0] != defaultListModelInGroup.size() - 1)
            {
                jButtonMoveDown.setEnabled(true);
            }
            else
            {
                jButtonMoveDown.setEnabled(false);
            }
        }
        else
        {
            jButtonMoveUp.setEnabled(false);
            jButtonMoveDown.setEnabled(false);
        }
        // With any group selection, remove is enabled and the available selection is cleared. With
        // none, all three group buttons are disabled.
        if (indices.length > 0)
        {
            jButtonInGroupToAvailable.setEnabled(true);
            jListMacrosAvailable.clearSelection();
        }
        else
        {
            jButtonInGroupToAvailable.setEnabled(false);
            jButtonMoveUp.setEnabled(false);
            jButtonMoveDown.setEnabled(false);
        }
    }

    void showHelp(ActionEvent ae)
    {
        // Opens help at the URL given to the constructor, with a fixed topic string.
        Help.launchHelp(m_szHelpURL, strings[7]);
    }

    void onAvailableDoubleClick(MouseEvent me)
    {
        // Only a click count of exactly 2 moves the selection; a rapid third click gives count 3
        // and is ignored. The built event is not read by the handler.
        if (me.getClickCount() == 2)
            moveAvailableToGroup(new ActionEvent(jListMacrosAvailable, 1,
                    ""));
    }

    void onGroupDoubleClick(MouseEvent me)
    {
        if (me.getClickCount() == 2)
            moveGroupToAvailable(new ActionEvent(jListMacrosInGroup, 1,
                    ""));
    }

    /**
     * Callers check this before trusting getKeyboardMacroGroup.
     */
    public boolean wasOkPressed()
    {
        return m_bOkPressed;
    }

    /**
     * Returns the saved group after a successful OK, or the constructor's argument (possibly null)
     * after cancel.
     */
    public KeyboardMacroGroup getKeyboardMacroGroup()
    {
        return m_kmg;
    }

    void moveUpInGroup(ActionEvent ae)
    {
        // Remove then insert at index - 1 swaps the macro with its upper neighbour: [A, B, C] with
        // index 2 becomes [A, C, B]. Reselecting fires a selection event that updates the buttons.
        int index = jListMacrosInGroup.getSelectedIndex();
        if (index >= 1)
        {
            DefaultListModel listModel = ((DefaultListModel) jListMacrosInGroup.getModel());
            listModel.add(index - 1, listModel.remove(index));
            jListMacrosInGroup.setSelectedIndex(index - 1);
        }
    }

    void moveDownInGroup(ActionEvent ae)
    {
        int nIndex = jListMacrosInGroup.getSelectedIndex();
        DefaultListModel listModel = ((DefaultListModel) jListMacrosInGroup.getModel());
        // Remove then insert at nIndex + 1 swaps with the lower neighbour: [A, B, C] with index 0
        // becomes [B, A, C].
        if (nIndex < listModel.size() - 1)
        {
            listModel.add(nIndex + 1, listModel.remove(nIndex));
            jListMacrosInGroup.setSelectedIndex(nIndex + 1);
        }
    }

    /**
     * Gives the list renderer access to the dialog's session.
     */
    static ApplianceSession getApplianceSession(JDialogCreateEditMacroGroup group)
    {
        // Static so the renderer can reach the private session field through its dialog reference.
        return group.m_applianceSession;
    }

    private static char[] toXorChars(String string) {
        // A one-char string has its only char XORed with 0x19; longer strings pass through as a
        // plain char array.
        char[] encoded = string.toCharArray();
        if (encoded.length < 2) {
            encoded[0] ^= 0x19;
        }
        return encoded;
    }

    private static String decodeString(char[] chars)
    {
        // Changes the array in place, XORing each char with a key picked by index mod 5. For
        // example, index 6 gives 6 % 5 = 1, so key 0x2E. The result is interned.
        for (int index = 0, length = chars.length; length > index; index++) {
            chars[index] ^= switch (index % 5) {
                case 0: yield 0x0C;
                case 1: yield 0x2E;
                case 2: yield 0x4E;
                case 3: yield 0x30;
                default: yield 0x19;
            };
        }

        return new String(chars).intern();
    }
}
