package com.valtarex.video;

import com.valtarex.lib.gui.dialogs.JDialogCentered;
import com.valtarex.lib.util.ResourceManager;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.text.MessageFormat;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.border.TitledBorder;
import javax.swing.event.ListSelectionEvent;

/**
 * Dialog that lists the keyboard macros of a session and lets the user run, create,
 * edit, copy and delete them.
 */
public class JDialogMacros extends JDialogCentered
{
    static ResourceManager resources = ResourceManager.getManager(decodeString(""));
    
    static String traceSource = decodeString("");

    JPanel mainPanel = new JPanel();
    JPanel topPanel = new JPanel();
    JPanel bodyPanel = new JPanel();

    JButton closeButton = new JButton();
    JButton helpButton = new JButton();

    JPanel listPanel = new JPanel();
    JPanel actionPanel = new JPanel();

    JButton runButton = new JButton();
    JButton createButton = new JButton();
    JButton editButton = new JButton();
    JButton deleteButton = new JButton();
    JButton copyButton = new JButton();

    JScrollPane listScrollPane = new JScrollPane();
    JList macroList = new JList();
    DefaultListModel macroListModel = new DefaultListModel();
    ApplianceSession session;

    GridBagLayout listPanelLayout = new GridBagLayout();
    GridBagLayout actionPanelLayout = new GridBagLayout();
    GridBagLayout topPanelLayout = new GridBagLayout();
    GridBagLayout mainPanelLayout = new GridBagLayout();
    GridBagLayout bodyPanelLayout = new GridBagLayout();

    JPanel infoPanel = new JPanel();
    JLabel infoLabel = new JLabel();
    GridBagLayout infoPanelLayout = new GridBagLayout();

    JPanel separatorPanel = new JPanel();

    boolean deleting = false;

    // for field-level help
    String helpTopic;

    JPanel viewPanel = new JPanel();
    JRadioButton viewLocalRadio = new JRadioButton();
    JRadioButton viewAllRadio = new JRadioButton();
    JRadioButton viewGlobalRadio = new JRadioButton();
    GridBagLayout viewPanelLayout = new GridBagLayout();
    ButtonGroup viewButtonGroup = new ButtonGroup();
    TitledBorder viewBorder;
    
    /**
     * Cached class used to locate the macro icons
     */
    static Class resourceClass;

    /**
     *  Creates a new instance of JDialogMacros with a help button attached
     *
     * @param parent
     *            the owner frame of the dialog
     */
    public JDialogMacros(Frame parent, ApplianceSession session, String helpTopic)
    {
        // invoke base class constructor
        super(parent, "", false);

        // keep the session reference for later use
        // this is used when invoking sub-dialogs
        this.session = (ApplianceSession) session;

        // store the field-level help topic
        this.helpTopic = helpTopic;

        // build dialog
        try
        {
            // make the dialog NOT fixed in size
            this.setResizable(true);

            // build dialog
            jbInit();

            // size the dialog to fit the controls contained in it
            this.pack();

        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        // read currently configured keyboard macros from persistent data and add to
        // the listbox
        FillListBoxWithMacros(true, true);

        // the close button is the default button
        this.getRootPane().setDefaultButton(closeButton);

        this.macroList.requestFocus();
        
        // after we have sized it via pack, set resizable to false.
        this.setResizable(false);
    }

    /**
     *  Creates a new instance of JDialogMacros without a help button
     *
     * @param parent
     *            the owner frame of the dialog
     */
    public JDialogMacros(Frame parent, ApplianceSession session, boolean bLocalAndGlobals)
    {
        // invoke base class constructor
        super(parent, "", false);

        // keep the session reference for later use
        // this is used when invoking sub-dialogs
        this.session = (ApplianceSession) session;

        // build dialog
        try
        {
            // make the dialog NOT fixed in size
            this.setResizable(true);

            // build dialog
            jbInit();

            // size the dialog to fit the controls contained in it
            this.pack();

        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        
        fillMacrosInList();

        // the close button is the default button
        this.getRootPane().setDefaultButton(closeButton);

        this.macroList.requestFocus();
        
        // after we have sized it via pack, set resizable to false.
        this.setResizable(false);
    }
    
    /**
     *  Creates a new instance of JDialogMacros without owner, session or help topic
     */
    public JDialogMacros()
    {
        this(null, null, (String) null);
    }

    /**
     *  Initializes the dialog embedded controls
     *
     * @exception  Exception  <I>not used</I>
     */
    void jbInit() throws Exception
    {
        viewBorder = new TitledBorder(decodeString(""));
        this.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);

        mainPanel.setLayout(mainPanelLayout);
        this.setTitle(resources.getString(decodeString("")));
        mainPanel.setMinimumSize(new Dimension(348, 360));
        mainPanel.setPreferredSize(new Dimension(348, 360));

        topPanel.setLayout(topPanelLayout);
        bodyPanel.setLayout(bodyPanelLayout);

        closeButton.setText(resources.getString(decodeString("")));
        closeButton.addActionListener(new JDialogMacros$1(this));

        String sText = null;
        if ((this.helpTopic != null) && (this.helpTopic.length() > 0))
        {
            // read setting for button text
            sText = resources.getString(decodeString(""));

            // only fool with mnemonic, if first char non-blank
            if ((sText != null) && (sText.length() > 0))
                helpButton.setMnemonic((sText.charAt(0)));

            // set the button text
            helpButton.setText(resources.getString(decodeString("")));

            helpButton.addActionListener(new JDialogMacros$2(this));
        }

        listPanel.setLayout(listPanelLayout);
        actionPanel.setLayout(actionPanelLayout);

        // only enable these buttons if there is an item to act on
        runButton.setEnabled(false);

        // read setting for button text
        sText = resources.getString(decodeString(""));

        // only fool with mnemonic, if first char non-blank
        if ((sText != null) && (sText.length() > 0))
            runButton.setMnemonic((sText.charAt(0)));

        // set the button text
        runButton.setText(resources.getString(decodeString("")));

        // add button click logic
        runButton.addActionListener(new JDialogMacros$3(this));

        // read setting for button text
        sText = resources.getString(decodeString(""));

        // only fool with mnemonic, if first char non-blank
        if ((sText != null) && (sText.length() > 0))
            createButton.setMnemonic((sText.charAt(0)));

        createButton.setText(resources.getString(decodeString("")));

        createButton.addActionListener(new JDialogMacros$4(this));

        // default state-- disabled until an item is selected
        editButton.setEnabled(false);

        // read setting for button text
        sText = resources.getString(decodeString(""));

        // only fool with mnemonic, if first char non-blank
        if ((sText != null) && (sText.length() > 0))
            editButton.setMnemonic((sText.charAt(0)));

        editButton.setText(resources.getString(decodeString("")));

        // add button click logic
        editButton.addActionListener(new JDialogMacros$5(this));

        // default state-- disabled until an item is selected
        deleteButton.setEnabled(false);

        // read setting for button text
        sText = resources.getString(decodeString(""));

        // only fool with mnemonic, if first char non-blank
        if ((sText != null) && (sText.length() > 0))
            deleteButton.setMnemonic((sText.charAt(0)));

        deleteButton.setText(resources.getString(decodeString("")));

        deleteButton.addActionListener(new JDialogMacros$6(this));

        // default state-- disabled until an item is selected
        copyButton.setEnabled(false);

        // read setting for button text
        sText = resources.getString(decodeString(""));

        // only fool with mnemonic, if first char non-blank
        if ((sText != null) && (sText.length() > 0))
            copyButton.setMnemonic((sText.charAt(0)));

        copyButton.setText(resources.getString(decodeString("")));

        copyButton.addActionListener(new JDialogMacros$7(this));

        listScrollPane.setMinimumSize(new Dimension(100, 160));
        listScrollPane.setPreferredSize(new Dimension(100, 210));

        macroList.setModel(macroListModel);
        macroList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        macroList.setCellRenderer(new JDialogMacros$RendererListBoxIcon(this));
        macroList.addListSelectionListener(new JDialogMacros$8(this));

        // build static label that explains icon width text in listbox
        sText = resources.getString(decodeString(""));
        infoLabel.setText(sText);

        // layout static label inside panel
        infoPanel.setLayout(infoPanelLayout);

        separatorPanel.setBorder(BorderFactory.createEtchedBorder());
        separatorPanel.setMinimumSize(new Dimension(14, 2));
        separatorPanel.setPreferredSize(new Dimension(14, 2));
        
        viewPanel.setLayout(viewPanelLayout);
        viewAllRadio.setSelected(true);

        if (session.getApplication() == 2)
        {
            viewAllRadio.setText(resources.getString(decodeString("")));
            viewAllRadio.addActionListener(new JDialogMacros$9(this));

            viewLocalRadio.setText(resources.getString(decodeString("")));
            viewLocalRadio.addActionListener(new JDialogMacros$10(this));

            viewGlobalRadio.setText(resources.getString(decodeString("")));
            viewGlobalRadio.addActionListener(new JDialogMacros$11(this));

            viewPanel.setBorder(viewBorder);
        }

        // add main panel
        this.getContentPane().add(mainPanel, decodeString(""));

        // add zone where main body of page goes
        mainPanel.add(bodyPanel, new GridBagConstraints(0, 0, 1, 1, 0.5, 0.5,
                GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0,
                        0, 0, 0), 0, 0));

        // add the top/navigation panel to hold dialog management buttons
        if ((this.helpTopic != null) && (this.helpTopic.length() > 0))
        {
            // add dialog management buttons
            topPanel.add(helpButton, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0,
                    GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(
                            12, 12, 11, 11), 0, 0));
            topPanel.add(closeButton, new GridBagConstraints(0, 0, 1, 1, 0.5, 0.0,
                    GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(
                            12, 12, 11, 0), 0, 0));
        }
        else
        {
            topPanel.add(closeButton, new GridBagConstraints(0, 0, 1, 1, 0.5, 0.0,
                    GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(
                            12, 12, 11, 11), 0, 0));
        }
        mainPanel.add(separatorPanel, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
                GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
                new Insets(12, 12, 0, 11), 0, 0));

        bodyPanel.add(listPanel, new GridBagConstraints(1, 1, 1, 2, 1.0, 1.0,
                GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0,
                        0, 0, 0), 0, 0));

        actionPanel.add(copyButton, new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0,
                GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
                new Insets(12, 0, 0, 0), 0, 0));
        actionPanel.add(deleteButton, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0,
                GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
                new Insets(12, 0, 0, 0), 0, 0));
        actionPanel.add(editButton, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0,
                GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
                new Insets(12, 0, 0, 0), 0, 0));
        actionPanel.add(createButton, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
                GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
                new Insets(12, 0, 0, 0), 0, 0));
        actionPanel.add(runButton, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
                GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
                new Insets(0, 0, 0, 0), 0, 0));
        bodyPanel.add(viewPanel, new GridBagConstraints(2, 2, 1, 1, 0.0, 0.0,
                GridBagConstraints.NORTH, GridBagConstraints.NONE, new Insets(6, 0, 0, 0), 0, 0));

        if (session.getApplication() == 2)
        {
            viewPanel.add(viewAllRadio, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
                    GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(3, 1, 0, 0), 0, 0));
            viewPanel.add(viewLocalRadio, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
                    GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 1, 0, 0), 0, 0));
            viewPanel.add(viewGlobalRadio, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0,
                    GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 1, 0, 0), 0, 0));
        }
        bodyPanel.add(infoPanel, new GridBagConstraints(1, 0, 2, 1, 0.0, 0.0,
                GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(
                        0, 0, 0, 0), 0, 0));
        infoPanel.add(infoLabel, new GridBagConstraints(0, 0, 1, 1, 0.5, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(12,
                        12, 0, 0), 0, 0));
        mainPanel.add(topPanel, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0,
                GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                new Insets(0, 0, 0, 0), 0, 0));
        listPanel.add(listScrollPane, new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0,
                GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0,
                        12, 0, 0), 0, 0));
        listScrollPane.getViewport().add(macroList, null);
        bodyPanel.add(actionPanel, new GridBagConstraints(2, 1, 1, 1, 0.0, 0.0,
                GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets( 0,
                        12, 0, 11), 0, 0));
        
        viewButtonGroup.add(this.viewAllRadio);
        viewButtonGroup.add(this.viewLocalRadio);
        viewButtonGroup.add(this.viewGlobalRadio);
    }
    
    /**
     * Macro Editor-- 'Run' a macro button clicked
     * 
     * @param e
     *            ignored
     */
    void jButtonRun_actionPerformed(ActionEvent e)
    {
        // get the selected item from the listbox
        int iX = this.macroList.getSelectedIndex();

        if (iX >= 0)
        {
            // send the macro
            KeyboardMacro mac = (KeyboardMacro) this.macroListModel.get(iX);

            if (mac != null)
                this.session.cmdSendMacroKeystrokes(mac);
        }
    } // jButtonRun_actionPerformed()

    /**
     * Macro Editor-- 'Create' a macro button clicked
     * 
     * @param e
     *            ignored
     */
    void jButtonCreate_actionPerformed(ActionEvent e)
    {
        // create the modal 'Create Macro' dialog, and show it
        JDialogCreateEditMacro someDialog = new JDialogCreateEditMacro(
                (Frame) this.getParent(), session, (KeyboardMacro) null, this.helpTopic);

        // set the macro creation dialog to modal
        someDialog.setModal(true);

        // invoke the creation dialog as a modal dialog, and block until it dismisses
        // itself
        someDialog.setVisible(true);

        // if the user dismissed the creation dialog with the 'OK'
        // button, add the freshly-created macro to the listbox
        if (someDialog.wasOkPressed())
        {
            // add the macro to the list model
            this.macroListModel.addElement(someDialog.getMacro());

            // log the fact that a new macro has been created
            if (someDialog.getMacro().isGlobalMacro())
                session.logEventMacro(32, someDialog.getMacro().getName(), someDialog
                        .getMacro().getID());

        }
    } // jButtonCreate_actionPerformed()

    /**
     * Macro Editor-- 'Edit' a macro button clicked
     * 
     * @param e
     *            ignored
     */
    void jButtonEdit_actionPerformed(ActionEvent e)
    {
        // get the selected item from the listbox
        int iX = this.macroList.getSelectedIndex();

        if (iX >= 0)
        {
            // get a reference to the selected macro
            KeyboardMacro mac = (KeyboardMacro) this.macroListModel.get(iX);

            // create the modal 'Edit Macro' dialog
            JDialogCreateEditMacro someDialog = new JDialogCreateEditMacro(
                    (Frame) this.getParent(), session, mac, this.helpTopic);

            // set the macro creation dialog to modal
            someDialog.setModal(true);

            // invoke the creation dialog as a modal dialog, and block until it dismisses
            // itself
            someDialog.setVisible(true);

            // if the user dismissed the dialog with the 'OK' button
            if (someDialog.wasOkPressed())
            {
                // get the session-wide persistent data
                ApplianceSessionInfo pd = session.getPersistentDataReference();

                // the current pointer to the macro in the master list
                KeyboardMacro mac2 = (KeyboardMacro) this.macroListModel.get(iX);

                // remove the old macro from the listbox
                this.macroListModel.remove(iX);

                // add the newly edited macro to the listbox
                KeyboardMacro mac3 = pd.getMacro(mac2.getID());
                this.macroListModel.add(iX, mac3);

                // re-select the macro that was just edited
                this.macroList.setSelectedIndex(iX);

                // log the fact that the user just edited an existing macro
                if (mac3.isGlobalMacro())
                    session.logEventMacro(33, mac3.getName(), mac3.getID());
            }
        }
    } // jButtonEdit_actionPerformed()

    /**
     * Macro Prefs-- 'Copy' a macro button clicked
     * 
     * @param e
     *            ignored
     */
    void jButtonCopy_actionPerformed(ActionEvent e)
    {
        int iMac = this.macroList.getSelectedIndex();
        if (iMac >= 0)
        {
            KeyboardMacro mac = (KeyboardMacro)this.macroList.getSelectedValue();

            JDialogCopy pTempDlg = new JDialogCopy((Frame)this.getParent(), mac, session, this.helpTopic);
            pTempDlg.setModal(true);
            pTempDlg.setVisible(true);
            
            if (pTempDlg.wasOkPressed())
            {
                // update...
                fillMacrosInList();
            }
        }
    } // jButtonCopy_actionPerformed()

    /**
     * Macro Editor-- 'Delete' a macro button clicked
     * 
     * @param e
     *            ignored
     */
    void jButtonDelete_actionPerformed(ActionEvent e)
    {
        // get the selected item from the listbox
        int iX = this.macroList.getSelectedIndex();

        if (iX >= 0)
        {
            // first, get confirmation from the user
            int iResult = JOptionPane.showConfirmDialog(
                    this,
                    MessageFormat.format(resources.getString(decodeString("")), new Object[]
                    { ((KeyboardMacro) this.macroListModel.get(iX)).getName()}),
                    resources.getString(decodeString("")),
                    JOptionPane.YES_NO_OPTION,
                    JOptionPane.QUESTION_MESSAGE);

            // early exit if the user did NOT confirm the action
            if (iResult != JOptionPane.YES_OPTION)
                return;

            // Use a wait cursor as long as we're working.
            this.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

            // Reset the state of the buttons.
            setButtonState();

            // Set a flag indicating that we are in the process of deleting.
            this.deleting = true;

            // delete in a separate thread
            new Thread(new JDialogMacros$12(this, iX)).start();
        }
    } // jButtonDelete_actionPerformed()

    /**
     * Macro Editor-- 'Close' a macro button clicked
     * 
     * @param e
     *            ignored
     */
    void jButtonClose_actionPerformed(ActionEvent e)
    {
        // dismiss the dialog and release its resources
        this.setVisible(false);
        this.dispose();

    } // jButtonClose_actionPerformed()

    /**
     * Main Page-- 'Help' button clicked
     * 
     * @param e
     *            ignored
     */
    void jButtonHelp_actionPerformed(ActionEvent e)
    {
        Help.launchHelp(this.helpTopic, decodeString(""));
    } // jButtonHelp_actionPerformed

    /**
     * Macro Editor-- the 'currently selected object has changed' event
     * 
     * @param e
     *            ignored
     */
    void jListMacros_valueChanged(ListSelectionEvent e)
    {
        if (this.deleting == true)
            return;

        setButtonState();
    } // jListMacros_valueChanged()

    /**
     * Macro Editor-- 'show local macros only' radio button checked event
     * 
     * @param e
     *            ignored
     */
    void jRadioButtonViewLocal_actionPerformed(ActionEvent e)
    {
        // Display local macros only
        FillListBoxWithMacros(true, false);

    } // jRadioButtonViewLocal_actionPerformed()

    /**
     * Macro Editor-- 'show all macros' radio button checked event
     * 
     * @param e
     *            ignored
     */
    void jRadioButtonViewAll_actionPerformed(ActionEvent e)
    {
        // Display all macros
        FillListBoxWithMacros(true, true);

    } // jRadioButtonViewAll_actionPerformed()

    /**
     * Macro Editor-- 'show global macros only' radio button checked event
     * 
     * @param e
     *            ignored
     */
    void jRadioButtonViewGlobal_actionPerformed(ActionEvent e)
    {
        // Display global macros only
        FillListBoxWithMacros(false, true);

    } // jRadioButtonViewGlobal_actionPerformed()

    /**
     * Fills the macro listbox with the specified types of macros
     * 
     * @param bLocalMacros
     *            if true, include local macros
     * @param bGlobalMacros
     *            if true, include global macros
     */
    private void FillListBoxWithMacros(boolean bLocalMacros, boolean bGlobalMacros)
    {
        // create the list of macros to use as a model
        this.macroListModel.clear();

        // get all macros associated with this session
        KeyboardMacro[] macros = session.getPersistentData().getMacros(bLocalMacros,
                bGlobalMacros);

        // for each macro in the list, add it to the listbox
        for (int iIndex = 0; iIndex < macros.length; iIndex++)
            this.macroListModel.addElement(macros[iIndex]);
    } // FillListBoxWithMacros()

    /**
     * Enables and disables buttons so that only those actions that make sense for the
     * object in the window are available.
     */
    void setButtonState()
    {
        // if no item selected, then disable all buttons except
        // create (create is the only command available if there
        // is nothing in the macro list)
        if (this.macroList.getSelectedIndex() < 0)
        {
            runButton.setEnabled(false);
            editButton.setEnabled(false);
            deleteButton.setEnabled(false);
        }
        else if (this.macroList.getSelectedIndex() < this.macroListModel.size())
        {
            // if the selected macro is global, make editing allowed only as appropriate
            if (((KeyboardMacro) this.macroListModel.get(this.macroList.getSelectedIndex()))
                    .isGlobalMacro())
            {
                // running a global macro is possible if the user is not in a passive
                // or stealth mode connection
                runButton.setEnabled((this.session.isStealthConnection()) ? false
                        : (!this.session.isPassiveConnection()));

                // editing and deleting a global macro is possible if the user has
                // 'global macros edit' privileges
                editButton.setEnabled(this.session.canUserEditGlobals());
                deleteButton.setEnabled(this.session.canUserEditGlobals());
                
                copyButton.setEnabled(true);
                return;
            }
            else
            {
                // a macro can be executed in any mode except 'stealth' mode, and
                // passive mode
                runButton.setEnabled((this.session.isStealthConnection() ? false
                        : (!this.session.isPassiveConnection())));

                // edit and delete are available as long as a macro is selected
                editButton.setEnabled(true);
                deleteButton.setEnabled(true);
                
                copyButton.setEnabled(true);
                return;
            }
        }
        else
        {
            runButton.setEnabled(false);
            editButton.setEnabled(false);
            deleteButton.setEnabled(false);
        }
        this.copyButton.setEnabled(false);
    }
    
    /**
     * Fills the macro listbox with all local and global macros
     */
    private void fillMacrosInList()
    {
        // create the list of macros to use as a model
        this.macroListModel.removeAllElements();

        // get all macros associated with this session
        KeyboardMacro[] macros = session.getPersistentDataReference().getMacros(true, true);

        // for each macro in the list, add it to the listbox
        for (int iIndex = 0; iIndex < macros.length; iIndex++)
        {
            this.macroListModel.addElement(macros[iIndex]);
        }
    }
    
    static Class classForName(String className)
    {
        try
        {
            return Class.forName(className);
        }
        catch(ClassNotFoundException e)
        {

            throw new NoClassDefFoundError(e.getMessage());
        }
    }

    /**
     * Unscrambles an encoded string constant
     */
    private static String decodeString(String s)
    {
        char[] cs = s.toCharArray();
        int length = cs.length;
        for (int i = 0; i < length; i++)
        {
            int key;
            switch (i % 5)
            {
                case 0:
                    key = 107;
                    break;
                case 1:
                    key = 99;
                    break;
                case 2:
                    key = 64;
                    break;
                case 3:
                    key = 45;
                    break;
                default:
                    key = 127;
                    break;
            }
            cs[i] = (char) (cs[i] ^ key);
        }
        return new String(cs);
    }

}
