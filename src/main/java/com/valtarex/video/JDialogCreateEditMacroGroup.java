/*
 * Implements a dialog for creating a keyboard macro group or editing an existing one. The user
 * sets a name and moves macros between an "available" list and an "in group" list, then orders the
 * group with the move buttons. The constructor builds the widgets in jbInit, fills the in-group
 * list from an existing group, and sets the scope radios. fillAvailableList then asks the session
 * data for every macro not already in the group, filtered by those radios. The two list models and
 * the radio selections are the shared state. OK rebuilds a KeyboardMacroGroup in list order and
 * saves it through the session, and callers then read wasOkPressed and getKeyboardMacroGroup.
 */
package com.valtarex.video;

import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;
import com.valtarex.lib.gui.dialogs.JDialogCentered;
import com.valtarex.lib.gui.dialogs.Message;
import com.valtarex.lib.util.ResourceManager;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.text.MessageFormat;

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
import javax.swing.ListCellRenderer;
import javax.swing.SwingConstants;
import javax.swing.border.TitledBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Dialog whose fields hold every widget, the two list models and the session and group being
 * worked on; event handlers are package-private methods that the anonymous listeners in jbInit
 * call.
 */
public class JDialogCreateEditMacroGroup extends JDialogCentered {

    /**
     * One ResourceManager shared by all instances and fetched when the class loads; every title,
     * label, button text and message in the dialog is read from it.
     */
    static final ResourceManager resources  = ResourceManager.getManager(zkmToString(""));
    private JPanel contentPanel             = new JPanel ();
    private JPanel namePanel                = new JPanel ();
    private JPanel typePanel                = new JPanel ();
    private JPanel centerPanel              = new JPanel ();
    private JPanel buttonPanel              = new JPanel ();
    private JPanel listPanel                = new JPanel ();
    private JPanel scopePanel               = new JPanel ();
    private JLabel nameLabel                = new JLabel ();
    private JTextField nameField            = new JTextField ();
    /**
     * The four titled borders are left null by field initialisation and are created at the start
     * of jbInit.
     */
    private TitledBorder nameBorder;
    private TitledBorder typeBorder;
    private JRadioButton globalGroupRadio   = new JRadioButton ();
    private JRadioButton localGroupRadio    = new JRadioButton ();
    private JLabel availableLabel           = new JLabel ();
    private JScrollPane availableScroll     = new JScrollPane ();
    private JScrollPane inGroupScroll       = new JScrollPane ();
    /**
     * Both lists are backed by the DefaultListModel fields below and hold KeyboardMacro objects,
     * which the handlers cast to without checking.
     */
    private JList<Object> availableList     = new JList<Object> ();
    private JList<Object> inGroupList       = new JList<Object> ();
    private TitledBorder listBorder;
    private TitledBorder scopeBorder;
    private JRadioButton globalMacroRadio   = new JRadioButton ();
    private JRadioButton customMacroRadio   = new JRadioButton ();
    private JRadioButton localMacroRadio    = new JRadioButton ();
    private JButton okButton                = new JButton ();
    private JButton cancelButton            = new JButton ();
    private JButton addButton               = new JButton ();
    private JButton removeButton            = new JButton ();
    private JLabel groupLabel               = new JLabel ();
    /**
     * Null when the no-argument constructor is used; fillAvailableList then returns at once, and
     * the scope and type panels are not added in jbInit.
     */
    private ApplianceSession session;
    private String helpTopic;
    /**
     * Null means the dialog creates a new group, non-null means it edits this one; OK replaces it
     * with a rebuilt instance, which getKeyboardMacroGroup returns.
     */
    private KeyboardMacroGroup macroGroup;
    /**
     * Despite their names, typeGroup holds the three macro scope radios and viewGroup holds the
     * global and local group radios, so each set allows one selection at a time.
     */
    private ButtonGroup typeGroup           = new ButtonGroup ();
    private ButtonGroup viewGroup           = new ButtonGroup ();
    private JButton helpButton              = new JButton ();
    /**
     * The order of inGroupModel is the order in which macros are added to the group on OK, so the
     * move up and move down buttons change the saved order.
     */
    private DefaultListModel<Object> availableModel = new DefaultListModel<Object> ();
    private DefaultListModel<Object> inGroupModel = new DefaultListModel<Object> ();
    private GridBagLayout scopePanelLayout  = new GridBagLayout ();
    /**
     * Becomes true only after the group has been saved without an ExceptionRequestFailed;
     * cancelling or a failed save leaves it false.
     */
    private boolean okPressed               = false;

    /**
     * The move buttons are enabled only while exactly one in-group entry is selected and it can
     * move in that direction; see jListMacrosInGroup_valueChanged.
     */
    JButton moveUpButton                    = new JButton ();
    JButton moveDownButton                  = new JButton ();

    GridBagLayout namePanelLayout           = new GridBagLayout ();
    GridBagLayout listPanelLayout           = new GridBagLayout ();
    GridBagLayout centerPanelLayout         = new GridBagLayout ();
    GridBagLayout typePanelLayout           = new GridBagLayout ();
    GridBagLayout buttonPanelLayout         = new GridBagLayout ();

    GridBagLayout contentLayout             = new GridBagLayout ();

    /**
     * Passes a null frame, session and group and an empty help topic, so the help button is not
     * added, the scope and type panels are left out, and the available list stays empty.
     */
    public JDialogCreateEditMacroGroup() {
        this(null, null, null, "");  
    }
    
    /**
     * The create/edit macro group dialog
     */
    public JDialogCreateEditMacroGroup (Frame frame, ApplianceSession session,
        KeyboardMacroGroup group, String helpTopic) {
        // The title passed here is empty; the real title is set below depending on whether a group
        // is being edited or created.
        super(frame, "", false);

        this.session = session;
        this.macroGroup = group;
        this.helpTopic = helpTopic;

        // jbInit must run before the lists are filled, because it attaches the models to the lists
        // and adds the radios to their button groups; any Exception it throws is printed and
        // construction goes on with a partly built dialog.
        try {
            jbInit();
            pack();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
          
        // info is null when there is no session, and the edit branch below calls info.getMacros,
        // so editing an existing group needs a non-null session.
        ApplianceSessionInfo info = (session != null) ? session.getPersistentDataReference() : null;

        // Edit mode: the name field is filled and fully selected so that typing replaces the old
        // name.
        if (macroGroup != null) {
            setTitle(resources.getString(zkmToString("")));
            nameField.setText(macroGroup.getName());
            nameField.setSelectionStart(0);
            nameField.setSelectionEnd(macroGroup.getName().length());
    
            // The in-group model is filled before fillAvailableList runs, so these macros' IDs are
            // passed as exclusions and they do not also appear in the available list.
            KeyboardMacro macrosInGroup[] = info.getMacros(macroGroup.getMacrosIDsInGroup());
            for (int entry=0; entry < macrosInGroup.length; entry++) {
                inGroupModel.addElement(macrosInGroup[entry]);
            }

            // For a global group the local and custom scope radios are disabled and global scope
            // is forced. fillAvailableList then computes custom=false and global=true, so only
            // global macros are offered.
            if (macroGroup.isGlobalGroup()) {
                globalGroupRadio.setSelected(true);
                localMacroRadio.setEnabled(false);
                customMacroRadio.setEnabled(false);
                globalMacroRadio.setSelected(true);
            }
            else
            {
                // For a local group the local scope radio is selected, which makes
                // fillAvailableList compute custom=true and global=true.
                localGroupRadio.setSelected(true);
                localMacroRadio.setSelected(true);
            }

            // disable the radio buttons if we're editing an existing group
            globalGroupRadio.setEnabled(false);
            localGroupRadio.setEnabled(false);
        }
        else
        {
            // Create mode defaults to a local group with the local scope radio selected, the same
            // filter as editing a local group.
            setTitle(resources.getString(zkmToString("")));
            localGroupRadio.setSelected(true);
            localMacroRadio.setSelected(true);
        }

        // Runs after the radios are set, because the filter flags it passes are read from their
        // selection state.
        fillAvailableList();

        // All transfer and move buttons start disabled; the list selection listeners enable them
        // once something is selected.
        moveUpButton.setEnabled(false);
        moveDownButton.setEnabled(false);

        removeButton.setEnabled(false);
        addButton.setEnabled(false);

        // Makes Enter in the dialog trigger OK.
        getRootPane().setDefaultButton(okButton);
    }
    
    /**
     * Builds the layout, sets texts and icons from the resources, and wires every listener to its
     * handler. The type and scope panels are added only for the PROJECT_DSVIEW_31 application, and
     * the help button only when a help topic is given.
     */
    private void jbInit() throws Exception {
        nameBorder = new TitledBorder ("");
        typeBorder = new TitledBorder ("");
        listBorder = new TitledBorder ("");
        scopeBorder = new TitledBorder ("");

        contentPanel.setLayout (contentLayout);
        namePanel.setLayout (namePanelLayout);
        typePanel.setBorder (typeBorder);
        typePanel.setLayout (typePanelLayout);
        centerPanel.setLayout (centerPanelLayout);
        buttonPanel.setLayout (buttonPanelLayout);
        listPanel.setBorder (BorderFactory.createEtchedBorder ());
        listPanel.setLayout (listPanelLayout);
        scopePanel.setBorder (scopeBorder);
        scopePanel.setLayout (scopePanelLayout);
        nameLabel.setText (resources.getString(zkmToString("")));
        nameBorder.setTitle (resources.getString(zkmToString("")));
        globalGroupRadio.setText (resources.getString(zkmToString("")));
        // Each anonymous listener only forwards to a package-private handler method, so behaviour
        // changes belong in those methods.
        globalGroupRadio.addActionListener (new ActionListener () {
            public void actionPerformed (ActionEvent e) {
                jRadioButtonTypeGlobal_actionPerformed (e);
            }
        });
        localGroupRadio.setText (resources.getString(zkmToString("")));
        localGroupRadio.addActionListener (new ActionListener () {
            public void actionPerformed (ActionEvent e) {
                jRadioButtonTypeLocal_actionPerformed (e);
            }
        });
        availableLabel.setText (resources.getString(zkmToString("")));
        listBorder.setTitle (resources.getString(zkmToString("")));
        globalMacroRadio.setText (resources.getString(zkmToString("")));
        // The three scope radios map to differently named handlers (global to ViewGlobal, custom
        // to ViewLocal, local to ViewAll), but all three only refill the available list.
        globalMacroRadio.addActionListener (new ActionListener () {
            public void actionPerformed (ActionEvent e) {
                jRadioButtonViewGlobal_actionPerformed (e);
            }
        });
        customMacroRadio.setText (resources.getString(zkmToString("")));
        customMacroRadio.addActionListener (new ActionListener () {
            public void actionPerformed (ActionEvent e) {
                jRadioButtonViewLocal_actionPerformed (e);
            }
        });
        localMacroRadio.setText (resources.getString(zkmToString("")));
        localMacroRadio.addActionListener (new ActionListener () {
            public void actionPerformed (ActionEvent e) {
                jRadioButtonViewAll_actionPerformed (e);
            }
        });
        okButton.setText (resources.getString(zkmToString("")));
        okButton.addActionListener (new ActionListener () {
            public void actionPerformed (ActionEvent e) {
                jButtonOK_actionPerformed (e);
            }
        });
        cancelButton.setText (resources.getString(zkmToString("")));
        cancelButton.addActionListener (new ActionListener () {
            public void actionPerformed (ActionEvent e) {
                jButtonCancel_actionPerformed (e);
            }
        });
        addButton.setText (resources.getString(zkmToString("")));
        // The class used to find the icon is loaded once through classForName and cached in the
        // static transferIconClass, which the add and remove buttons share; the icon resource is
        // then looked up relative to that class.
        addButton.setIcon (new ImageIcon ((transferIconClass == null
            ? (transferIconClass = classForName (zkmToString("")))
            : transferIconClass).getResource (zkmToString(""))));
        // LEADING places the button text before the icon.
        addButton.setHorizontalTextPosition (SwingConstants.LEADING);
        addButton.addActionListener(new ActionListener () {
            public void actionPerformed (ActionEvent e) {
                jButtonAvailableToInGroup_actionPerformed (e);
            }
        });
        removeButton.setText (resources.getString(zkmToString("")));
        removeButton.setIcon (new ImageIcon ((transferIconClass == null
            ? (transferIconClass = classForName (zkmToString("")))
            : transferIconClass).getResource (zkmToString(""))));
        removeButton.addActionListener(new ActionListener () {
            public void actionPerformed (ActionEvent e) {
                jButtonInGroupToAvailable_actionPerformed (e);
            }
        });
        typeBorder.setTitle (resources.getString(zkmToString("")));
        scopeBorder.setTitle (resources.getString(zkmToString("")));
        groupLabel.setText (resources.getString(zkmToString("")));
        availableScroll.setPreferredSize (new Dimension (250, 132));
        availableList.setModel (availableModel);
        // A double click on either list performs the same transfer as the matching add or remove
        // button.
        availableList.addMouseListener(new MouseAdapter () {
            public void mouseClicked (MouseEvent e) {
                jListMacrosAvailable_mouseClicked (e);
            }
        });
        // RendererListBoxIcon is an inner class, so each renderer reads this dialog's session to
        // decide whether icons are shown.
        availableList.setCellRenderer(new RendererListBoxIcon());
        // The selection listeners keep the two lists exclusive: selecting in one clears the other,
        // so only one of add and remove is enabled at a time.
        availableList.addListSelectionListener(new ListSelectionListener () {
            public void valueChanged (ListSelectionEvent e) {
                jListMacrosAvailable_valueChanged (e);
            }
        });
        inGroupList.setModel (inGroupModel);
        inGroupList.addMouseListener(new MouseAdapter () {
            public void mouseClicked (MouseEvent e) {
                jListMacrosInGroup_mouseClicked (e);
            }
        });
        inGroupList.setCellRenderer(new RendererListBoxIcon());
        inGroupList.addListSelectionListener(new ListSelectionListener () {
            public void valueChanged (ListSelectionEvent e) {
                jListMacrosInGroup_valueChanged (e);
            }
        });
        helpButton.setText (resources.getString(zkmToString("")));
        helpButton.addActionListener(new ActionListener () {
            public void actionPerformed (ActionEvent e) {
                jButtonHelp_actionPerformed (e);
            }
        });

        // Both move buttons load their icon relative to the class cached in moveIconClass, which
        // is loaded once by whichever button gets there first.
        moveUpButton.setIcon (
            new ImageIcon(
                (moveIconClass == null
                    ? (moveIconClass = classForName(zkmToString("")))
                    : moveIconClass).getResource(zkmToString(""))));
        moveUpButton.setText(resources.getString(zkmToString(""))); 
        moveUpButton.setMargin(new Insets(3, 1, 3, 0));
        moveUpButton.setIconTextGap(3);
        moveUpButton.setHorizontalAlignment(SwingConstants.LEFT);
        moveUpButton.addActionListener(
            new ActionListener () {
                public void actionPerformed (ActionEvent e) {
                    jButtonMoveUp_actionPerformed (e);
                }
            });

        moveDownButton.setIcon (
            new ImageIcon(
                (moveIconClass == null
                    ? (moveIconClass = classForName(zkmToString("")))
                    : moveIconClass).getResource(zkmToString(""))));
        moveDownButton.setText(resources.getString(zkmToString("")));
        moveDownButton.setMargin(new Insets(3, 1, 3, 0));
        moveDownButton.setIconTextGap(3);
        moveDownButton.setHorizontalAlignment(SwingConstants.LEFT);
        moveDownButton.addActionListener(
            new ActionListener () {
                public void actionPerformed (ActionEvent e) {
                    jButtonMoveDown_actionPerformed (e);
                }
            });

        // The button row is OK in column 0, Cancel in column 1 and, when present, Help in column
        // 2.
        buttonPanel.add(
            cancelButton,
            new GridBagConstraints(
                1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
                GridBagConstraints.NONE, new Insets(14, 13, 10, 0),
                6, 1));
        
        buttonPanel.add(
            okButton,
            new GridBagConstraints(
                0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
                GridBagConstraints.NONE, new Insets(14, 5, 10, 0),
                24, 1));

        // An empty or null help topic leaves the help button out of the layout, although its
        // listener is still attached.
        if (helpTopic != null && helpTopic.length() > 0) {
            buttonPanel.add(
                helpButton,
                new GridBagConstraints(
                    2, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
                    GridBagConstraints.NONE, new Insets(14,
                    12, 10, 5), 18, 1));
        }

        // listPanel grid: column 0 is the available list, column 1 the add and remove buttons,
        // column 2 the in-group list, column 3 the move buttons. Both scroll panes span rows 1 and
        // 2, and the scope panel takes row 3.
        listPanel.add(
            moveDownButton,          
            new GridBagConstraints(
                3, 2, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
                GridBagConstraints.NONE, new Insets(6,7,52,7), 0,0));
               
        listPanel.add(
            moveUpButton,
            new GridBagConstraints(
                3,1, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
                GridBagConstraints.NONE, new Insets(48,7,0,7), 14,0));
    
        listPanel.add(
            groupLabel,
            new GridBagConstraints(
                2, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                GridBagConstraints.NONE, new Insets(9, 15, 0, 105), 0, 5));

        listPanel.add(
            availableLabel,
            new GridBagConstraints(
                0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                GridBagConstraints.NONE, new Insets(9, 12, 0, 86), 9, 5));

        listPanel.add(
            addButton, new GridBagConstraints(
                1, 1, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
                GridBagConstraints.NONE, new Insets(48, 15, 0, 0), 16, 0));

        listPanel.add(
            removeButton,
            new GridBagConstraints(
                1, 2, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
                GridBagConstraints.NONE, new Insets(6, 15, 52, 0), 0, 0));

        // Both scroll panes have weight 1.0 so they share extra space equally; the negative ipadx
        // values shrink their minimum width below the list's preferred width.
        listPanel.add(
            inGroupScroll,
            new GridBagConstraints(
                2, 1, 1, 2, 1.0, 1.0, GridBagConstraints.CENTER,
                GridBagConstraints.BOTH, new Insets(0, 11, 0, 0), -71, 16));

        inGroupScroll.getViewport().add(inGroupList, null);

        listPanel.add(
            availableScroll,
            new GridBagConstraints(
                0, 1, 1, 2, 1.0, 1.0, GridBagConstraints.CENTER,
                GridBagConstraints.BOTH, new Insets(0, 12, 0, 0), -72, 16));

        availableScroll.getViewport().add(availableList, null);

        // For any other application the scope radios are never shown, but they stay in typeGroup
        // and the constructor still selects them, so they still decide the filter in
        // fillAvailableList.
        if (session != null && session.getApplication() == ApplianceSession.PROJECT_DSVIEW_31) {
            scopePanel.add(
                localMacroRadio,
                new GridBagConstraints(
                    0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
                    GridBagConstraints.NONE, new Insets(1, 2, 8, 0), 9, -5));
    
            scopePanel.add(
                customMacroRadio,
                new GridBagConstraints(
                    1,0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
                    GridBagConstraints.NONE, new Insets(1,0, 8, 0), 6, -5));
    
            scopePanel.add(
                globalMacroRadio,
                new GridBagConstraints(
                    2, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
                    GridBagConstraints.NONE, new Insets(1, 0, 8, 9), 6,-5));

            listPanel.add(
                scopePanel,
                new GridBagConstraints(
                    0, 3, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER,
                    GridBagConstraints.BOTH, new Insets(0, 12, 3, 0), -9, 0));
        }

        getContentPane().add (contentPanel);
        contentPanel.add(
            centerPanel,
            new GridBagConstraints(
                0, 1, 2, 1, 1.0, 1.0, GridBagConstraints.CENTER,
                GridBagConstraints.BOTH, new Insets(12, 11, 0, 12), 0, 0));

        namePanel.add(
            nameLabel,
            new GridBagConstraints(
                0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                GridBagConstraints.NONE, new Insets(4, 9, 0, 198), 39, 7));

        namePanel.add(
            nameField,
            new GridBagConstraints(
                0, 1, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
                GridBagConstraints.HORIZONTAL, new Insets(0, 9, 10, 25), 324, 0));

        // The global/local group radios are shown only for the PROJECT_DSVIEW_31 application;
        // elsewhere they are hidden but still selected by the constructor and read on OK.
        if (session != null && session.getApplication() == ApplianceSession.PROJECT_DSVIEW_31) {
            contentPanel.add(
                typePanel,
                new GridBagConstraints(
                    1, 0, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER,
                    GridBagConstraints.BOTH, new Insets(4, 13, 0, 12), 0, 0));
            
            typePanel.add(
                globalGroupRadio,
                new GridBagConstraints(
                    0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
                    GridBagConstraints.NONE, new Insets(-2, 6, 7, 0), 17, 2));

            typePanel.add(
                localGroupRadio,
                new GridBagConstraints(
                    1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
                    GridBagConstraints.NONE, new Insets(-2, 12, 7, 14), 21,2));
        }

        contentPanel.add(
            namePanel,
            new GridBagConstraints(
                0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER,
                GridBagConstraints.BOTH, new Insets(4, 4, 0, 0), 0, 0));

        centerPanel.add(
            listPanel,
            new GridBagConstraints(
                0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER,
                GridBagConstraints.BOTH, new Insets(2, 2, 2, 0), 0, 0));

        // Button groups make the radios in each set exclusive; selecting one through setSelected
        // clears the other members of its group.
        typeGroup.add (localMacroRadio);
        typeGroup.add (customMacroRadio);
        typeGroup.add (globalMacroRadio);

        viewGroup.add (globalGroupRadio);
        viewGroup.add (localGroupRadio);

        contentPanel.add(
            buttonPanel,
            new GridBagConstraints(
                0, 2, 2, 1, 1.0, 1.0, GridBagConstraints.CENTER,
                GridBagConstraints.BOTH, new Insets(0, 0, 6, 12), 0, 0));

    }
    
    /**
     * The available list of macros should be updated when the view
     * changes, or the groups scope changes
     */
    private void fillAvailableList () {
        // Without a session there is nothing to query, so the available list is left as it is,
        // which after construction means empty.
        if (session == null)
            return;
        ApplianceSessionInfo info = session.getPersistentDataReference();

        // Collects the IDs of every macro now in the group so getMacrosNotInGroup can leave them
        // out.
        String inGroupIDs[] = new String [inGroupModel.size ()];
        for (int i=0; i < inGroupIDs.length; i++) {
            inGroupIDs[i] = ((KeyboardMacro) inGroupModel.get (i)).getID ();
        }

        // Worked cases: a local group with local scope gives custom=true and global=true; a local
        // group with custom scope gives custom=true and global=false; a local group with global
        // scope gives custom=false and global=true; any global group gives custom=false.
        boolean custom = (localGroupRadio.isSelected() &&
                          (customMacroRadio.isSelected() || localMacroRadio.isSelected()));
        boolean global = globalMacroRadio.isSelected() || localMacroRadio.isSelected();
         
        KeyboardMacro[] availableMacros =
            info.getMacrosNotInGroup(inGroupIDs, custom, global);

        // The model is cleared and refilled in the order returned by the session data, so any
        // selection in the available list is lost on every refill.
        availableModel.clear();
        for (int entry=0; entry < availableMacros.length; entry++) {
            availableModel.addElement(availableMacros[entry]);
        }
    }

    /**
     * Each scope radio refills the list so that it matches the newly selected scope.
     */
    void jRadioButtonViewGlobal_actionPerformed (ActionEvent e) {
        fillAvailableList ();
    }

    void jRadioButtonViewLocal_actionPerformed (ActionEvent e) {
        fillAvailableList ();
    }

    void jRadioButtonViewAll_actionPerformed (ActionEvent e) {
        fillAvailableList ();
    }

    /**
     * A global group can only take global macros, so the other two scope radios are disabled and
     * global scope is selected before refilling.
     */
    void jRadioButtonTypeGlobal_actionPerformed (ActionEvent e) {
        localMacroRadio.setEnabled (false);
        customMacroRadio.setEnabled (false);
        globalMacroRadio.setSelected (true);
        fillAvailableList ();
    }

    /**
     * Switching back to a local group re-enables the scope radios and resets the scope to the
     * local radio before refilling.
     */
    void jRadioButtonTypeLocal_actionPerformed (ActionEvent e) {
        localMacroRadio.setEnabled (true);
        customMacroRadio.setEnabled (true);
        localMacroRadio.setSelected (true);
        fillAvailableList ();
    }

    void jButtonAvailableToInGroup_actionPerformed (ActionEvent e) {
        // getSelectedIndices returns indices in ascending order, which the removal loop below
        // relies on.
        int indices[] = availableList.getSelectedIndices ();
        if (indices.length > 0) {

            // All selected macros are copied into the group before any are removed, because
            // removing first would shift the indices still to be read.
            for (int i=0; i < indices.length; i++) {
                inGroupModel.addElement (availableModel.get (indices[i]));
            }

            // Removal runs from the highest index down so each removal leaves the lower indices
            // valid; with indices [1,3], removing 1 first would move the item at 3 to 2 and the
            // wrong entry would be removed.
            for (int i=indices.length - 1; i >= 0; i--) {
                availableModel.remove (indices[i]);
            }

            // The selection has been removed, so add is disabled until the user selects again.
            addButton.setEnabled (false);
            
            // check to see if all macros in the group list are
            // global macros, if not there is no point to enable
            // the "global" scope
            for (int j=0; j < inGroupModel.getSize (); j++) {
                KeyboardMacro m = (KeyboardMacro) inGroupModel.get (j);
                // if the macro is not global then there is no point
                // having this group as global-scope
                if (!m.isGlobalMacro ()) {
                    // These calls use setSelected, which does not fire the group radios' action
                    // listeners, so the scope radios and the available list are not refreshed by
                    // this switch.
                    localGroupRadio.setSelected (true);
                    globalGroupRadio.setSelected (false);
                    globalGroupRadio.setEnabled (false);
                    break;
                }
            }
        }
    }

    /**
     * The mirror of the add handler: copy in ascending order, then remove from the highest index
     * down. Removed macros are appended to the end of the available list rather than refiltered,
     * so its order differs from a full refill.
     */
    void jButtonInGroupToAvailable_actionPerformed (ActionEvent e) {
        int indices[] = inGroupList.getSelectedIndices ();
        if (indices.length > 0) {

            for (int i=0; i < indices.length; i++) {
                availableModel.addElement (inGroupModel.get (indices[i]));
            }

            for (int i=indices.length - 1; i >= 0; i--) {
                inGroupModel.remove (indices[i]);
            }

            // The in-group selection is gone, so remove stays disabled until the next selection.
            removeButton.setEnabled (false);

            // check to see if all macros in the group list are
            // global macros, if so the "global" scope can be enabled again

            boolean hasLocalMacros = false;
            for (int j=0; j < inGroupModel.getSize (); j++) {
                KeyboardMacro m = (KeyboardMacro) inGroupModel.get (j);
                // if the macro is not global then there is no point
                // having this group as global-scope
                if (!m.isGlobalMacro()) {
                    hasLocalMacros = true;
                    break;
                }
            }

            // When no non-global macro is left, including when the group is now empty, the global
            // group radio can be chosen again.
            if (!hasLocalMacros) {
                globalGroupRadio.setEnabled(true);
            }
        }
    }

    /**
     * if currently editing a group, make updates to that group. Otherwise
     * create a new group.
     *
     * @param e ActionEvent
     */
    void jButtonOK_actionPerformed (ActionEvent e) {
        // An empty name shows a message from the resources and leaves the dialog open.
        String groupName = nameField.getText ();
        if (groupName.length () == 0) {
            Message.show(
                getParent (),
                resources.getString(zkmToString("")));
            return;
        }

        // The trimmed name is the one checked against existing group names.
        groupName = nameField.getText ().trim ();

        // if I have a macro group to edit then lets make an updated copy
        // with the newly entered name
        if (macroGroup != null) {
            // In edit mode the duplicate check runs only when the name changed, so keeping the
            // group's own name does not count as a clash with itself.
            if (!macroGroup.getName ().equals (groupName)) {
                ApplianceSessionInfo info = session.getPersistentDataReference ();
                // if name of edited group is already used for another group
                // warn and return
                if (info.doesMacroGroupNameExist (groupName)) {
                    // The clashing name is put into the resource message with MessageFormat, and
                    // the name field gets focus with its text selected so the user can retype it.
                    Object arguments[] = {groupName};
                    Message.show(
                        null,
                        MessageFormat.format(
                            resources.getString(zkmToString("")),
                            arguments));
                    nameField.requestFocus();
                    nameField.setSelectionStart(0);
                    nameField.setSelectionEnd(groupName.length());
                    return;
                }
            }

            // The edited group is rebuilt with its original ID and global flag, the current name
            // field text and the current in-group count; its macros are added in the loop below.
            macroGroup = new KeyboardMacroGroup(
                macroGroup.getID(), nameField.getText(),
                inGroupModel.size(), macroGroup.isGlobalGroup());
        }

        // otherwise create a new group
        else
        {
            // check to see if name is already used for another group
            // if so warn and return
            if (session.getPersistentDataReference().doesMacroGroupNameExist(
                groupName)) {
                Object arguments[] = {groupName};
                Message.show(
                    null,
                    MessageFormat.format(
                        resources.getString(zkmToString("")),
                        arguments));
                nameField.requestFocus ();
                nameField.setSelectionStart (0);
                nameField.setSelectionEnd (groupName.length ());
                return;
            }

            // I need to create a new macro group
            macroGroup = new KeyboardMacroGroup (
                zkmToString("")+ System.currentTimeMillis (),
                groupName, inGroupModel.size(), globalGroupRadio.isSelected());
        }

        // update the values of the macro group
        for (int entry=0; entry < inGroupModel.size(); entry++) {
            macroGroup.addMacroToGroup((KeyboardMacro) inGroupModel.get(entry));
        }

        // The group is saved into the object returned by getPersistentData, and that object is
        // then handed back with setPersistentData so the session stores it.
        ApplianceSessionInfo info = session.getPersistentData ();

        try {
            info.saveMacroGroup(macroGroup);
            session.setPersistentData (info);
            okPressed = true;
        } catch (ExceptionRequestFailed e4) {
            Trace.logError(zkmToString(""),
                e4.getMessage (), e4);
            info.terminate ();
        }

        // Both the success and the failure paths close and dispose the dialog; only the early
        // returns above keep it open.
        setVisible (false);
        dispose ();
    }

    /**
     * Cancel closes the dialog without touching macroGroup or okPressed, so callers get back the
     * group they passed in.
     */
    void jButtonCancel_actionPerformed (ActionEvent e) {
        setVisible (false);
        dispose ();
    }

    /**
     * A selection in the available list enables add and clears the in-group selection, which fires
     * that list's listener and disables remove and the move buttons.
     */
    void jListMacrosAvailable_valueChanged (ListSelectionEvent e) {
        if (availableList.getSelectedIndex() < 0) {
            addButton.setEnabled(false);
        } else {
            addButton.setEnabled (true);
            inGroupList.clearSelection ();
        }
    }

    void jListMacrosInGroup_valueChanged (ListSelectionEvent e) {
        int indices[] = inGroupList.getSelectedIndices ();

        // Moving is offered only for a single selection. For example, with three entries and index
        // 2 selected, up is enabled and down is disabled because 2 equals size minus one.
        if (indices.length == 1) {
            if (indices[0] != 0) {
                moveUpButton.setEnabled (true);
            } else {
                moveUpButton.setEnabled (false);
            }

            if (indices[0] != inGroupModel.size () - 1) {
                moveDownButton.setEnabled (true);
            } else {
                moveDownButton.setEnabled (false);
            }
       } else {
            moveUpButton.setEnabled (false);
            moveDownButton.setEnabled (false);
        }

        // A non-empty selection enables remove and clears the available selection; an empty one
        // turns off remove and both move buttons.
        if (indices.length > 0) {
            removeButton.setEnabled (true);
            availableList.clearSelection ();
        }
        else {
            removeButton.setEnabled (false);
            moveUpButton.setEnabled(false);
            moveDownButton.setEnabled(false);
        }
    }

    /**
     * Opens help for the topic given to the constructor; the button is only in the layout when
     * that topic is non-empty.
     */
    void jButtonHelp_actionPerformed (ActionEvent e) {
        Help.launchHelp (helpTopic, zkmToString(""));
    }

    /**
     * A double click runs the add handler on the current selection; the handler ignores the event
     * it is given, so the synthetic event's ID and command do not matter.
     */
    void jListMacrosAvailable_mouseClicked (MouseEvent e) {
        if (e.getClickCount () == 2) {
            jButtonAvailableToInGroup_actionPerformed (new ActionEvent (availableList,
                1, ""));
        }
    }

    /**
     * A double click in the group list removes the selected entries, exactly as the remove button
     * does.
     */
    void jListMacrosInGroup_mouseClicked (MouseEvent e) {
        if (e.getClickCount () == 2) {
            jButtonInGroupToAvailable_actionPerformed (new ActionEvent (inGroupList,
                1, ""));
        }
    }

    /**
     * Callers check this after the dialog closes to learn whether the group was saved.
     */
    public boolean wasOkPressed () {
        return okPressed;
    }

    /**
     * Returns the group passed in when nothing was saved, otherwise the rebuilt group; after a
     * failed save it is the rebuilt group too.
     */
    public KeyboardMacroGroup getKeyboardMacroGroup () {
        return macroGroup;
    }
    
    /**
     * Moves the single selected entry up by removing it and inserting it one slot earlier, then
     * reselects it so the selection listener updates the move buttons; for example index 2 becomes
     * index 1, and index 0 is left alone.
     */
    void jButtonMoveUp_actionPerformed(ActionEvent e) {
        int index = inGroupList.getSelectedIndex();
        if (index >= 1) {
            DefaultListModel<Object> model =
                (DefaultListModel<Object>) inGroupList.getModel();
            model.add(index - 1, model.remove(index));
            inGroupList.setSelectedIndex(index - 1);
        }
    }

    /**
     * Moves the entry down one slot by the same remove-and-insert step; with four entries, index 1
     * becomes 2, while the last index 3 fails the size check and nothing changes.
     */
    void jButtonMoveDown_actionPerformed(ActionEvent e) {
        int index = inGroupList.getSelectedIndex();
        DefaultListModel<Object> model = (DefaultListModel<Object>) inGroupList.getModel();
        if (index < model.size() - 1) {
            model.add(index + 1, model.remove(index));
            inGroupList.setSelectedIndex(index + 1);
        }
    }
    
    /**
     * Renders each macro as its name plus, for PROJECT_DSVIEW_31 only, a scope icon. It extends
     * JLabel, but each call builds and returns a new JLabel instead of configuring itself.
     */
    public class RendererListBoxIcon extends JLabel implements ListCellRenderer {

        public RendererListBoxIcon () {
            setOpaque (true);
        }

        // Build a label with the macro's name and scope icon
        public Component getListCellRendererComponent(
            JList list,              // the list
            Object value,            // value to display
            int index,               // cell index
            boolean isSelected,      // is the cell selected
            boolean cellHasFocus)    // cell has focus?
        {
            if (!(value instanceof KeyboardMacro)) {
                return null;
            }

            ImageIcon icon = null;    
    
            KeyboardMacro m = (KeyboardMacro) value;
            
            // Both branches load an icon relative to listIconClass, which is cached after the
            // first load and differs only in the resource name; the NullPointerException catch
            // covers a missing resource, because an ImageIcon built from a null URL throws one.
            if (session.getApplication() == ApplianceSession.PROJECT_DSVIEW_31) {
                if (m.isGlobalMacro()) {
                    try {
                        icon = new ImageIcon(
                            (listIconClass == null
                                ? (listIconClass = classForName(zkmToString("")))
                                : listIconClass).getResource(zkmToString("")));
                    } catch (NullPointerException e) {
                        Trace.logError(zkmToString(""), e.getMessage (), e);
                    }
                } else {
                    try {
                        icon = new ImageIcon(
                                (listIconClass == null
                                    ? (listIconClass = classForName(zkmToString("")))
                                    : listIconClass).getResource(zkmToString("")));
                    } catch (NullPointerException e) {
                        Trace.logError(zkmToString(""), e.getMessage (), e);
                    }
                }
            }
            
            // When no icon was loaded, the label shows the macro name alone.
            JLabel jLabel =
                new JLabel(m.getName(), icon, SwingConstants.LEFT);

            jLabel.setOpaque (true);
            // Selected cells use fixed blue and white colours rather than the list's own selection
            // colours.
            jLabel.setBackground (isSelected? Color.blue: Color.white);
            jLabel.setForeground (isSelected? Color.white: Color.black);

            return jLabel;
        }

        // string decoder used by the renderer, with its own key
        private String zkmToString(String input) {
            // Inside the renderer this method hides the outer class's zkmToString, so the
            // renderer's unqualified calls use this key. Each character is XORed with one of five
            // constants chosen by its index mod 5. XOR undoes itself, so applying the method twice
            // gives back the input, and an empty input gives an empty string.
            char[] inchar = input.toCharArray();
            int size = inchar.length;
            for(int i = 0; i < size; i++) {
                // Example: the character at index 7 has 7 % 5 = 2, so it is XORed with 96.
                switch(i%5) {
                case 0:
                    inchar[i] ^= 105;
                    break;
                case 1:
                    inchar[i] ^= 94;
                    break;
                case 2:
                    inchar[i] ^= 96;
                    break;
                case 3:
                    inchar[i] ^= 29;
                    break;
                default:
                    inchar[i] ^= 64;
                }
            }
            return new String(inchar);
        }
    }

    /**
     * Class caches loaded on first use and shared by every dialog instance; they are used only to
     * find icon resources relative to the loaded class.
     */
    static Class<?> transferIconClass;
    static Class<?> moveIconClass;
    static Class<?> listIconClass;
    
	/**
	 * Turns the checked ClassNotFoundException into a NoClassDefFoundError with the original as
	 * its cause. Being an Error, it is not caught by the constructor's catch of Exception around
	 * jbInit and escapes the constructor.
	 */
	static Class<?> classForName(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException ex) {
		 	throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(ex);
		}
	}

	/**
	 * Used by the dialog's own code outside the renderer. Each character is XORed with one of five
	 * constants chosen by its index mod 5, for example index 6 gives 6 % 5 = 1 and the constant
	 * 95. Applying it twice returns the input, and an empty input returns an empty string.
	 */
	private static String zkmToString(String input) {
		char[] inchar = input.toCharArray();
		int size = inchar.length;
		for(int i = 0; i < size; i++) {
			switch(i%5) {
			case 0:
				inchar[i] ^= 71;
				break;
			case 1:
				inchar[i] ^= 95;
				break;
			case 2:
				inchar[i] ^= 106;
				break;
			case 3:
				inchar[i] ^= 75;
				break;
			default:
				inchar[i] ^= 104;
			}
		}
		return new String(inchar);
	}
}
