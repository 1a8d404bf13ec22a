/*
 * Shows a non-modal dialog listing the session's keyboard macros in a single-selection list and
 * lets the user run, create, edit, delete and copy them. The constructors build the UI through
 * jbInit and then fill the list model from the session's persistent data. Each button handler
 * reads the current selection, talks to the session or opens a modal child dialog, and then
 * patches or refills the model. setButtonState decides which buttons are enabled, based on the
 * selected macro, the connection type and the user's rights. Deletion runs on a background thread
 * and uses the shared deleting flag to suppress button updates until it finishes.
 */
package com.valtarex.video;

import com.valtarex.lib.gui.dialogs.JDialogCentered;
import com.valtarex.lib.util.ResourceManager;

import java.awt.BorderLayout;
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
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;
import javax.swing.border.TitledBorder;
import javax.swing.event.ListSelectionEvent;

/**
 * Dialog for managing the KVM session macros: running, creating, editing,
 * deleting and copying them.
 */
public class JDialogMacros extends JDialogCentered {

    /**
     * Resource manager for this dialog
     */
    static ResourceManager resources = ResourceManager.getManager("com.valtarex.video.Res");

    static String traceCategory = "VideoViewerTrace";

    JPanel contentPanel = new JPanel();

    JPanel buttonBarPanel = new JPanel();

    JPanel centerPanel = new JPanel();

    JButton closeButton = new JButton();

    JButton helpButton = new JButton();

    JPanel listPanel = new JPanel();

    JPanel actionButtonsPanel = new JPanel();

    JButton runButton = new JButton();

    JButton createButton = new JButton();

    JButton editButton = new JButton();

    JButton deleteButton = new JButton();

    JButton copyButton = new JButton();

    JScrollPane listScrollPane = new JScrollPane();

    /**
     * Backed by macroListModel, so the selected index always refers to a position in that model.
     */
    JList macroList = new JList();

    /**
     * Holds only KeyboardMacro objects; every handler casts its elements back to KeyboardMacro.
     */
    DefaultListModel macroListModel = new DefaultListModel();

    /**
     * Used by jbInit, both fill methods and every action handler, so it must be non-null by the
     * time jbInit runs.
     */
    ApplianceSession session;

    /*
	 * Layout managers
	 */
    GridBagLayout listLayout = new GridBagLayout();

    GridBagLayout actionButtonsLayout = new GridBagLayout();

    GridBagLayout buttonBarLayout = new GridBagLayout();

    GridBagLayout contentLayout = new GridBagLayout();

    GridBagLayout centerLayout = new GridBagLayout();

    JPanel titlePanel = new JPanel();

    JLabel definedMacrosLabel = new JLabel();

    GridBagLayout titlePanelLayout = new GridBagLayout();

    JPanel separator = new JPanel();

    /**
     * True from the start of a confirmed delete until its last EDT task runs; while it is true,
     * selection events do not touch the buttons.
     */
    boolean deleting = false;

    /**
     * A null or empty value hides the help button and shifts the close button's insets; otherwise
     * it is passed on to child dialogs and to Help.
     */
    String helpLocation;

    JPanel viewPanel = new JPanel();

    JRadioButton localMacrosRadio = new JRadioButton();

    JRadioButton allMacrosRadio = new JRadioButton();

    JRadioButton globalMacrosRadio = new JRadioButton();

    GridBagLayout viewPanelLayout = new GridBagLayout();

    /**
     * Makes the three view radios mutually exclusive; they are grouped even when they are never
     * added to viewPanel.
     */
    ButtonGroup viewButtonGroup = new ButtonGroup();

    TitledBorder viewBorder;

    /**
     * Default constructor - no owner, session or help location
     */
    public JDialogMacros() {
        // Passes null for owner, session and help location, so the session-dependent steps in
        // jbInit and the fill methods have no session to use.
        this(null, null, null);
    }

    /**
     * Constructor with a help location; the help button is shown when the
     * location is not empty. Shows all macros of the session's persistent data.
     */
    public JDialogMacros(Frame frame, ApplianceSession session, String helpLocation) {

        // The final false makes the dialog non-modal, so the owner window stays usable while it is
        // open.
        super(frame, "", false);
        this.session = session;
        this.helpLocation = helpLocation;
        try {
            // Resizing is allowed while pack computes the size from the fixed preferred sizes; it
            // is turned off again once the list is filled.
            setResizable(true);
            jbInit();
            pack();
        }
        catch (Exception e) {
            // A layout failure is only printed, and construction goes on with whatever parts were
            // already built.
            e.printStackTrace();
        }

        // Initially, show all macros
        FillListBoxWithMacros(true, true);
        // Pressing Enter in the dialog activates Close.
        getRootPane().setDefaultButton(closeButton);
        // Gives the list keyboard focus so arrow keys select macros right away.
        macroList.requestFocus();
        setResizable(false);
    }

    /**
     * Constructor without a help location. Shows all macros of the session's
     * persistent data reference.
     */
    public JDialogMacros(Frame frame, ApplianceSession session, boolean bShowAllMacros) {
        super(frame, "", false);
        this.session = session;

        try {
            setResizable(true);
            jbInit();
            pack();
        }
        catch (Exception e) {
            e.printStackTrace();
        }

        // Unlike the other constructor, loads both local and global macros from the persistent
        // data reference and not from getPersistentData.
        fillMacrosInList();
        getRootPane().setDefaultButton(closeButton);
        macroList.requestFocus();
        setResizable(false);
    }

    /**
     * Initialize the user interface - layout, component properties, and action
     * handlers.
     * 
     * @exception Exception
     */
    void jbInit() throws Exception {

        viewBorder = new TitledBorder(resources.getString("JDialogMacros_View"));
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        contentPanel.setLayout(contentLayout);
        setTitle(resources.getString("JDialogMacros_Macros"));
        // Minimum and preferred sizes are both 348 by 405 pixels, and the dialog is made
        // non-resizable afterwards, so this is the size it keeps.
        contentPanel.setMinimumSize(new Dimension(348, 405));
        contentPanel.setPreferredSize(new Dimension(348, 405));
        buttonBarPanel.setLayout(buttonBarLayout);
        centerPanel.setLayout(centerLayout);

        /*
		 * Close button
		 */
        closeButton.setText(resources.getString("JDialogMacros_Close"));
        closeButton.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(ActionEvent e) {
                jButtonClose_actionPerformed(e);
            }
        });

        /*
		 * Help button - only if a help file location is provided
		 */
        if (helpLocation == null || helpLocation.length() <= 0)
            ;
        else {
            // Only the first character of the resource value is used as the mnemonic; a missing or
            // empty value leaves the button without one.
            String mnemonic = resources.getString("JDialogMacros_Help_Mnemonic");
            if (mnemonic != null && mnemonic.length() > 0)
                helpButton.setMnemonic(mnemonic.charAt(0));
            helpButton.setText(resources.getString("JDialogMacros_Help"));
            helpButton.addActionListener(new java.awt.event.ActionListener() {

                public void actionPerformed(ActionEvent e) {
                    jButtonHelp_actionPerformed(e);
                }
            });
        }
        listPanel.setLayout(listLayout);
        actionButtonsPanel.setLayout(actionButtonsLayout);

        // Run, edit, delete and copy start disabled because nothing is selected yet; only
        // setButtonState enables them. Create is never disabled.
        runButton.setEnabled(false);
        String mnemonic = resources.getString("JDialogMacros_Run_Mnemonic");
        if (mnemonic != null && mnemonic.length() > 0)
            runButton.setMnemonic(mnemonic.charAt(0));
        runButton.setText(resources.getString("JDialogMacros_Run"));
        runButton.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(ActionEvent e) {
                jButtonRun_actionPerformed(e);
            }
        });

        mnemonic = resources.getString("JDialogMacros_Create_Mnemonic");
        if (mnemonic != null && mnemonic.length() > 0)
            createButton.setMnemonic(mnemonic.charAt(0));
        createButton.setText(resources.getString("JDialogMacros_Create_"));
        createButton.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(ActionEvent e) {
                jButtonCreate_actionPerformed(e);
            }
        });

        editButton.setEnabled(false);
        mnemonic = resources.getString("JDialogMacros_Edit_Mnemonic");
        if (mnemonic != null && mnemonic.length() > 0)
            editButton.setMnemonic(mnemonic.charAt(0));
        editButton.setText(resources.getString("JDialogMacros_Edit"));
        editButton.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(ActionEvent e) {
                jButtonEdit_actionPerformed(e);
            }
        });

        deleteButton.setEnabled(false);
        mnemonic = resources.getString("JDialogMacros_Delete_Mnemonic");
        if (mnemonic != null && mnemonic.length() > 0)
            deleteButton.setMnemonic(mnemonic.charAt(0));
        deleteButton.setText(resources.getString("JDialogMacros_Delete"));
        deleteButton.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(ActionEvent e) {
                jButtonDelete_actionPerformed(e);
            }
        });

        copyButton.setEnabled(false);
        mnemonic = resources.getString("JDialogMacros_Copy_Mnemonic");
        if (mnemonic != null && mnemonic.length() > 0)
            copyButton.setMnemonic(mnemonic.charAt(0));
        copyButton.setText(resources.getString("JDialogMacros_Copy_"));
        copyButton.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(ActionEvent e) {
                jButtonCopy_actionPerformed(e);
            }
        });

        listScrollPane.setMinimumSize(new Dimension(100, 160));
        listScrollPane.setPreferredSize(new Dimension(100, 210));

        macroList.setModel(macroListModel);
        // Single selection keeps every handler working on exactly one index.
        macroList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        // The renderer is given this dialog so it can reach the dialog's state.
        macroList.setCellRenderer(new JDialogMacros$RendererListBoxIcon(this));
        // Each selection change is routed through jListMacros_valueChanged, which honours the
        // deleting flag.
        macroList.addListSelectionListener(new javax.swing.event.ListSelectionListener() {

            public void valueChanged(ListSelectionEvent e) {
                jListMacros_valueChanged(e);
            }
        });

        definedMacrosLabel.setText(resources.getString("JDialogMacros_Defined_Macros"));
        titlePanel.setLayout(titlePanelLayout);
        separator.setBorder(BorderFactory.createEtchedBorder());
        separator.setMinimumSize(new Dimension(14, 2));
        separator.setPreferredSize(new Dimension(14, 2));
        viewPanel.setLayout(viewPanelLayout);
        // Matches the initial fill in the help-location constructor, which requests both local and
        // global macros.
        allMacrosRadio.setSelected(true);

        /*
		 * The view radio buttons are only set up for application type 2.
		 */
        if (session.getApplication() == 2) {
            // For any other application value the radios get no text and no listeners, and they
            // are never added to viewPanel, so the view cannot be switched.
            allMacrosRadio.setText(resources.getString("JDialogMacros_All_Macros"));
            allMacrosRadio.addActionListener(new java.awt.event.ActionListener() {

                public void actionPerformed(ActionEvent e) {
                    jRadioButtonViewAll_actionPerformed(e);
                }
            });

            localMacrosRadio.setText(resources.getString("JDialogMacros_Local_Macros"));
            localMacrosRadio.addActionListener(new java.awt.event.ActionListener() {

                public void actionPerformed(ActionEvent e) {
                    jRadioButtonViewLocal_actionPerformed(e);
                }
            });

            globalMacrosRadio.setText(resources.getString("JDialogMacros_Global_Macros"));
            globalMacrosRadio.addActionListener(new java.awt.event.ActionListener() {

                public void actionPerformed(ActionEvent e) {
                    jRadioButtonViewGlobal_actionPerformed(e);
                }
            });

            viewPanel.setBorder(viewBorder);
        }

        /*
		 * Add components to panels and lists
		 */
        this.getContentPane().add(contentPanel, BorderLayout.CENTER);
        // contentPanel is a single column: the center panel in row 0, the etched separator in row
        // 1 and the button bar in row 2.
        contentPanel.add(centerPanel, new GridBagConstraints(0, 0, 1, 1, 0.5, 0.5, GridBagConstraints.CENTER,
                GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
        // Without help, Close sits alone at the east with an 11 px right inset. With help, Close
        // is in column 0 with no right inset and Help takes column 1 with the 11 px inset.
        if (helpLocation == null || helpLocation.length() <= 0) {
            buttonBarPanel.add(closeButton, new GridBagConstraints(0, 0, 1, 1, 0.5, 0.0, GridBagConstraints.EAST,
                    GridBagConstraints.NONE, new Insets(12, 12, 11, 11), 0, 0));
        }
        else {
            buttonBarPanel.add(helpButton, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
                    GridBagConstraints.NONE, new Insets(12, 12, 11, 11), 0, 0));
            buttonBarPanel.add(closeButton, new GridBagConstraints(0, 0, 1, 1, 0.5, 0.0, GridBagConstraints.EAST,
                    GridBagConstraints.NONE, new Insets(12, 12, 11, 0), 0, 0));
        }
        contentPanel.add(separator, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
                GridBagConstraints.HORIZONTAL, new Insets(12, 12, 0, 11), 0, 0));
        // centerPanel grid: the title spans columns 1 and 2 in row 0; the list is in column 1
        // across rows 1 and 2; the action buttons are in column 2 row 1; the view radios are in
        // column 2 row 2.
        centerPanel.add(listPanel, new GridBagConstraints(1, 1, 1, 2, 1.0, 1.0, GridBagConstraints.CENTER,
                GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
        // The action buttons stack top-down as run, create, edit, delete and copy in rows 0 to 4,
        // each below run with a 12 px top gap.
        actionButtonsPanel.add(copyButton, new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
                GridBagConstraints.HORIZONTAL, new Insets(12, 0, 0, 0), 0, 0));
        actionButtonsPanel.add(deleteButton, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
                GridBagConstraints.HORIZONTAL, new Insets(12, 0, 0, 0), 0, 0));
        actionButtonsPanel.add(editButton, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
                GridBagConstraints.HORIZONTAL, new Insets(12, 0, 0, 0), 0, 0));
        actionButtonsPanel.add(createButton, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
                GridBagConstraints.HORIZONTAL, new Insets(12, 0, 0, 0), 0, 0));
        actionButtonsPanel.add(runButton, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
                GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
        centerPanel.add(viewPanel, new GridBagConstraints(2, 2, 1, 1, 0.0, 0.0, GridBagConstraints.NORTH,
                GridBagConstraints.NONE, new Insets(6, 0, 0, 0), 0, 0));

        /*
		 * See comment above
		 */
        if (session.getApplication() == 2) {
            viewPanel.add(allMacrosRadio, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                    GridBagConstraints.NONE, new Insets(3, 1, 0, 0), 0, 0));
            viewPanel.add(localMacrosRadio, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                    GridBagConstraints.NONE, new Insets(0, 1, 0, 0), 0, 0));
            viewPanel.add(globalMacrosRadio, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                    GridBagConstraints.NONE, new Insets(0, 1, 0, 0), 0, 0));
        }
        centerPanel.add(titlePanel, new GridBagConstraints(1, 0, 2, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST,
                GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
        titlePanel.add(definedMacrosLabel, new GridBagConstraints(0, 0, 1, 1, 0.5, 0.0, GridBagConstraints.WEST,
                GridBagConstraints.NONE, new Insets(12, 12, 0, 0), 0, 0));
        contentPanel.add(buttonBarPanel, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
                GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
        listPanel.add(listScrollPane, new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER,
                GridBagConstraints.BOTH, new Insets(0, 12, 0, 0), 0, 0));
        // Puts the list inside the scroll pane's viewport so long macro lists scroll.
        listScrollPane.getViewport().add(macroList, null);
        centerPanel.add(actionButtonsPanel, new GridBagConstraints(2, 1, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
                GridBagConstraints.BOTH, new Insets(0, 12, 0, 11), 0, 0));
        viewButtonGroup.add(allMacrosRadio);
        viewButtonGroup.add(localMacrosRadio);
        viewButtonGroup.add(globalMacrosRadio);
    }

    /*
	 * Run the macro
	 */
    /**
	 * Sends the keystrokes for the selected macro to the host.
	 * 
	 * @param e
	 *        action event
	 */
    void jButtonRun_actionPerformed(ActionEvent e) {

        // A negative index means no selection, and then the click does nothing.
        int selected = macroList.getSelectedIndex();
        if (selected < 0)
            ;
        else {
            KeyboardMacro k = (KeyboardMacro) macroListModel.get(selected);
            if (k != null) {
                // The session sends the macro's keystrokes; the button is only enabled when the
                // connection is neither stealth nor passive.
                session.cmdSendMacroKeystrokes(k);
            }
        }
    }

    /*
	 * Create a macro
	 */
    /**
	 * Opens the dialog to create a macro and adds the new macro to the list.
	 * 
	 * @param e
	 *        action event
	 */
    void jButtonCreate_actionPerformed(ActionEvent e) {

        // A null macro opens the shared create/edit dialog in create mode; setModal(true) makes
        // setVisible block until it closes.
        JDialogCreateEditMacro dlg = new JDialogCreateEditMacro((Frame) (getParent()), session, null, helpLocation);
        dlg.setModal(true);
        dlg.setVisible(true);

        if (dlg.wasOkPressed()) {
            // The new macro is appended to the end of the model, whatever view filter is currently
            // selected.
            macroListModel.addElement(dlg.getMacro());

            // Log global macro create
            if (dlg.getMacro().isGlobalMacro()) {
                // Only global macros are logged, with event code 32 plus the macro's name and ID.
                session.logEventMacro(32, dlg.getMacro().getName(), dlg.getMacro().getID());
            }
        }
    }

    /*
	 * Edit a macro
	 */
    /**
	 * Opens the dialog to edit the selected macro and reloads the changed
	 * macro into the list.
	 * 
	 * @param e
	 *        action event
	 */
    void jButtonEdit_actionPerformed(ActionEvent e) {
        int selected = macroList.getSelectedIndex();
        if (selected < 0)
            ;
        else {
            KeyboardMacro macro = (KeyboardMacro) macroListModel.get(selected);
            // Passing the selected macro opens the same dialog in edit mode.
            JDialogCreateEditMacro dlg = new JDialogCreateEditMacro((Frame) (getParent()), session, macro, helpLocation);
            dlg.setModal(true);
            dlg.setVisible(true);
            if (dlg.wasOkPressed()) {

                // Fetch the appliance macro so we have the latest version
                ApplianceSessionInfo info = session.getPersistentDataReference();
                // The edited macro is looked up by ID in the persistent data reference and swapped
                // into the same slot. For example, editing index 2 removes entry 2, inserts the
                // fetched macro at 2 and reselects 2 so the buttons stay enabled.
                KeyboardMacro macroOld = (KeyboardMacro) macroListModel.get(selected);
                macroListModel.remove(selected);
                macro = info.getMacro(macroOld.getID());
                macroListModel.add(selected, macro);
                macroList.setSelectedIndex(selected);

                // Log global macro edit
                if (macro.isGlobalMacro()) {
                    // Logged with event code 33, and only when the fetched macro is global.
                    session.logEventMacro(33, macro.getName(), macro.getID());
                }
            }
        }
    }

    /*
	 * Copy a macro
	 */
    /**
	 * Opens the dialog to copy the selected macro and refills the list.
	 * 
	 * @param e
	 */
    void jButtonCopy_actionPerformed(ActionEvent e) {
        int selected = macroList.getSelectedIndex();
        if (selected < 0)
            ;
        else {
            // getSelectedValue returns the same element as macroListModel.get(selected) under
            // single selection.
            KeyboardMacro macro = (KeyboardMacro) macroList.getSelectedValue();

            JDialogCopy dlg = new JDialogCopy((Frame) (getParent()), macro, session, helpLocation);
            dlg.setModal(true);
            dlg.setVisible(true);
            if (dlg.wasOkPressed()) {
                // After a confirmed copy the list is rebuilt with both local and global macros
                // from the persistent data reference.
                fillMacrosInList();
            }

        }

    }

    /*
	 * Delete the selected macro
	 */
    /**
	 * Deletes the selected macro.
	 * 
	 * @param e
	 *        action event
	 */
    void jButtonDelete_actionPerformed(ActionEvent e) {
        int selected = macroList.getSelectedIndex();
        if (selected < 0)
            ;
        else {
            KeyboardMacro macro = (KeyboardMacro) macroListModel.get(selected);
            // The macro's name is the only argument formatted into the confirmation text.
            Object[] args = {macro.getName()};
            if (JOptionPane.showConfirmDialog(this,
                    MessageFormat.format(resources.getString("JDialogMacros_Delete_Confirm"), args),

                    resources.getString("JDialogMacros_Delete_Macro_Title"), JOptionPane.YES_NO_OPTION,
                    JOptionPane.QUESTION_MESSAGE) == JOptionPane.YES_OPTION) {

                /*
				 * The button states are set based on the current selection.
				 * While the macro is deleted the selection changes, so the
				 * button state updates from the selection are suppressed until
				 * the deletion is done.
				 */
                this.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
                // Button state is refreshed from the still-current selection before the deleting
                // flag starts suppressing selection updates.
                setButtonState();
                deleting = true; // see jListMacros_valueChanged(event)

                // The deletion runs on its own thread. `macro` is captured by the anonymous
                // Runnable, so it must stay effectively final.
                Thread thread =  new Thread(new Runnable() {
                            public void run() {
                                // The session deletion runs on this worker thread; the list model
                                // is changed only in tasks queued to the event dispatch thread.
                                session.deleteMacro(macro.getID());
                                SwingUtilities.invokeLater(new Runnable() {
                                    public void run() {
                                        // indexOf finds the macro by equality; if the list was
                                        // refilled meanwhile and no longer contains it, the model
                                        // is left as it is.
                                        int index = macroListModel.indexOf(macro);
                                        if (index < 0)
                                            return;
                                        macroListModel.remove(index);
                                        // The next macro shifts into the freed slot and is
                                        // selected; when the last entry was removed, the new last
                                        // one is selected instead. For example, deleting index 2
                                        // of 3 leaves size 2, and index 1 is selected.
                                        if (index < macroListModel.getSize()) {
                                            macroList.setSelectedIndex(index);
                                        }
                                        else {
                                            macroList.setSelectedIndex(macroListModel.getSize() - 1);
                                        }
                                    }
                                });
                                try {
                                    // Keeps the wait cursor and the deleting flag in place for
                                    // about one second after the session call returns.
                                    Thread.sleep(1000);
                                } catch (InterruptedException e1) {
                                    e1.printStackTrace();
                                }
                                // Queued after the removal task, so it runs after the removal.
                                // Selection events fired by the removal are ignored, and this
                                // single setButtonState call recomputes the buttons for the new
                                // selection.
                                SwingUtilities.invokeLater(new Runnable() {
                                    public void run() {
                                        deleting = false;
                                        setButtonState();
                                        setCursor(Cursor.getDefaultCursor());
                                    }
                                });
                            }
                });
                thread.start();
            }
        }
    }

    /*
	 * Close the dialog
	 */
    /**
	 * Closes the macro manager dialog.
	 * 
	 * @param e
	 *        action event
	 */
    void jButtonClose_actionPerformed(ActionEvent e) {
        // Hides the dialog and then releases its window resources.
        setVisible(false);
        dispose();
    }

    /*
	 * Launch help for the macros dialog box
	 */
    /**
	 * Launches help.
	 * 
	 * @param e
	 *        action event
	 */
    void jButtonHelp_actionPerformed(ActionEvent e) {
        // Opens help at the given location with the fixed topic key for this dialog.
        Help.launchHelp(helpLocation, "IDH_MACROS");
    }

    /*
	 * The user has changed the selection in the macro list
	 */
    /**
	 * Sets the button state on the dialog box.
	 * 
	 * @param e
	 *        list selection event
	 */
    void jListMacros_valueChanged(ListSelectionEvent e) {
        // Skipped while a deletion is in progress.
        if (!deleting) {
            setButtonState();
        }
    }

    /**
     * Local view requests local macros only, that is (true, false).
     */
    void jRadioButtonViewLocal_actionPerformed(ActionEvent e) {
        FillListBoxWithMacros(true, false);
    }

    void jRadioButtonViewAll_actionPerformed(ActionEvent e) {
        // All view requests both kinds, (true, true).
        FillListBoxWithMacros(true, true);
    }

    void jRadioButtonViewGlobal_actionPerformed(ActionEvent e) {
        // Global view requests global macros only, (false, true).
        FillListBoxWithMacros(false, true);
    }

    // Fill the main dialog macros list box
    private void FillListBoxWithMacros(boolean bShowLocalMacros, boolean bShowGlobalMacros) {
        // The model is cleared first, so the previous selection is gone and the buttons fall back
        // to disabled through the selection listener.
        macroListModel.clear();
        KeyboardMacro[] macros;
        macros = session.getPersistentData().getMacros(bShowLocalMacros, bShowGlobalMacros);
        for (int i = 0; i < macros.length; i++) {
            macroListModel.addElement(macros[i]);
        }
    }

    /**
	 * Sets the enabled state of the command buttons based on selection
	 * criteria.
	 */
    void setButtonState() {

        // The bounds check keeps get from failing when the selection and the model are briefly out
        // of step, for example during a refill.
        if (macroList.getSelectedIndex() >= 0 && macroList.getSelectedIndex() < macroListModel.size()) {
            if (!((KeyboardMacro) macroListModel.get(macroList.getSelectedIndex())).isGlobalMacro()) {

                /*
				 * Running a local macro is disabled for stealth and passive
				 * connections.
				 */
                runButton.setEnabled(!(session.isStealthConnection()) && !(session.isPassiveConnection()));

                editButton.setEnabled(true);
                deleteButton.setEnabled(true);
                copyButton.setEnabled(true);

            }
            else {

                /*
				 * Running a global macro is disabled for stealth and passive
				 * connections.
				 */
                runButton.setEnabled(!(session.isStealthConnection()) && !(session.isPassiveConnection()));

                /*
				 * Editing and deleting a global macro need the right to edit
				 * global macros.
				 */
                editButton.setEnabled(session.canUserEditGlobals());
                deleteButton.setEnabled(session.canUserEditGlobals());
                copyButton.setEnabled(true);
            }
        }
        else {
            // With no valid selection all four selection-based actions are disabled; create is not
            // affected.
            runButton.setEnabled(false);
            editButton.setEnabled(false);
            deleteButton.setEnabled(false);
            copyButton.setEnabled(false);
        }
    }

    private void fillMacrosInList() {
        // Rebuilds the model in the order the persistent data reference returns the macros.
        macroListModel.removeAllElements();
        KeyboardMacro[] macros = session.getPersistentDataReference().getMacros(true,true);
        for (int i = 0; i < macros.length; i++) {
            macroListModel.addElement(macros[i]);
        }
    }
}
