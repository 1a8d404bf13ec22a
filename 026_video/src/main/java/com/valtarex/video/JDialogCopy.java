/*
 * Dialog that lets a user name a copy of an existing keyboard macro or macro group and choose
 * local or global scope for it, then stores the copy in the session's persistent data. Each
 * constructor records which kind it copies and calls jbInit, which builds the labels, radio
 * buttons and layout and decides which scope choices are allowed. Those choices depend on the
 * session's edit rights and, for groups, on the scope of the member macros. Pressing OK checks the
 * entered name against existing names before saving, and callers can afterwards ask wasOkPressed.
 * All displayed text comes from a static ResourceManager through unscramble.
 */
package com.valtarex.video;

import com.valtarex.lib.exceptions.ExceptionRequestFailed;
import com.valtarex.lib.gui.dialogs.JDialogCentered;
import com.valtarex.lib.gui.dialogs.Message;
import com.valtarex.lib.util.ResourceManager;

import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.text.MessageFormat;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

/**
 * Class: JDialogCopy.java This dialog class is used by the macro and group
 * macro manager dialogs to name the copy of the macro or group being created
 * and to select whether the macro or group should be global or local in scope.
 * 
 */
public class JDialogCopy extends JDialogCentered
{
    JPanel mainPanel = new JPanel();
    JPanel namePanel = new JPanel();
    JPanel radioPanel = new JPanel();
    JPanel buttonPanel = new JPanel();

    JLabel nameLabel = new JLabel();
    JTextField nameField = new JTextField();

    TitledBorder defaultBorder;
    TitledBorder radioBorder;
    JButton okButton = new JButton();
    JButton cancelButton = new JButton();
    JButton helpButton = new JButton();
    JRadioButton localRadio = new JRadioButton();
    JRadioButton globalRadio = new JRadioButton();

    GridBagLayout radioLayout = new GridBagLayout();
    GridBagLayout buttonLayout = new GridBagLayout();
    GridBagLayout nameLayout = new GridBagLayout();
    GridBagLayout mainLayout = new GridBagLayout();

    ButtonGroup radioGroup = new ButtonGroup();

    /**
     * Supplies the edit-rights check, the application value that decides whether the scope panel
     * is shown, and the persistent data that names are checked against and copies are saved into.
     */
    private ApplianceSession session;
    /**
     * Selects the macro or group branch in jbInit, the OK handler and help. Only the matching one
     * of macro or group is set by a constructor.
     */
    private boolean isMacroMode = false;
    private KeyboardMacro macro = null;
    private KeyboardMacroGroup group = null;
    /**
     * Set by the OK handler and read by callers through wasOkPressed.
     */
    private boolean okPressed = false;
    /**
     * A non-empty value adds a Help button, and the same value is passed to Help.launchHelp.
     */
    private String sourceName = null;

    /**
     * Constructor for jdialogCopyMacro.
     * 
     * @param frame
     * @param macro
     * @param session
     */
    public JDialogCopy(Frame frame, KeyboardMacro macro, ApplianceSession session, String sourceName)
    {
        super(frame, "", false);
        this.session = session;
        this.sourceName = sourceName;
        isMacroMode = true;
        this.macro = macro;
        // get strings and build up the screen
        try
        {
            // jbInit reads isMacroMode, macro, group, session and sourceName, so all of them must
            // be assigned before this call.
            jbInit();
            pack();
        }
        catch (Exception ex)
        {
            // Any exception from building the screen is printed rather than rethrown, so the
            // constructor still completes.
            ex.printStackTrace();
        }
        // Pressing Enter in the dialog activates OK, which runs the same name checks as clicking
        // it.
        this.getRootPane().setDefaultButton(okButton);
    }

    /**
     * Constructor for jdialogCopyMacroGroup.
     * 
     * @param frame
     * @param group
     * @param session
     */
    public JDialogCopy(Frame frame, KeyboardMacroGroup group, ApplianceSession session,
        String sourceName)
    {
        super(frame, "", false);
        this.session = session;
        this.sourceName = sourceName;
        isMacroMode = false;
        this.group = group;
        // get strings and build up the screen
        try
        {
            jbInit();
            pack();
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
        this.getRootPane().setDefaultButton(okButton);
    }

    /**
     * The cast picks the macro constructor. The empty sourceName means no Help button is created.
     */
    public JDialogCopy()
    {
        this(null, (KeyboardMacro) null, null, "");

    }

    /**
     * Description: jbInit Method: build up the screen.
     * 
     * @throws Exception
     */
    private void jbInit() throws Exception
    {
        // Both borders start untitled. The radio border's title is set by mode below.
        defaultBorder = new TitledBorder("");
        radioBorder = new TitledBorder("");

        this.mainPanel.setLayout(mainLayout);
        this.namePanel.setLayout(nameLayout);
        this.radioPanel.setBorder(radioBorder);
        this.radioPanel.setLayout(radioLayout);
        this.buttonPanel.setLayout(buttonLayout);
        // Macro and group modes use different resource strings for the label, the scope border and
        // the window title.
        if (isMacroMode)
        {
            this.nameLabel.setText(resourceManager.getString(unscramble("")));
            this.radioBorder.setTitle(resourceManager.getString(unscramble("")));
            this.setTitle(resourceManager.getString(unscramble("")));
        }
        else
        {
            this.nameLabel.setText(resourceManager.getString(unscramble("")));
            this.radioBorder.setTitle(resourceManager.getString(unscramble("")));
            this.setTitle(resourceManager.getString(unscramble("")));
        }
        this.okButton.setText(resourceManager.getString(unscramble("")));
        this.okButton.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                jButtonOK_actionPerformed(e);
            }
        });
        this.cancelButton.setText(resourceManager.getString(unscramble("")));
        this.cancelButton.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                jButtonCancel_actionPerformed(e);
            }
        });

        // Help exists only when a sourceName was given. The same test is repeated at layout time
        // so the button is added only when configured.
        if (sourceName != null && sourceName.length() > 0)
        {
            // add the help button if we are supporting help
            helpButton.setText(resourceManager.getString(unscramble("")));
            helpButton.addActionListener(new java.awt.event.ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    jButtonHelp_actionPerformed(e);
                }
            });
        }
        // Grouping the two radios makes selecting one deselect the other.
        radioGroup.add(localRadio);
        radioGroup.add(globalRadio);
        this.localRadio.setText(resourceManager.getString(unscramble("")));
        this.globalRadio.setText(resourceManager.getString(unscramble("")));
        // a user who may not edit globals can only create a local copy
        boolean userCanEditGlobals = session.canUserEditGlobals();
        // Without global edit rights, the copy is forced to local and neither radio can be
        // changed.
        if (!userCanEditGlobals)
        {
            localRadio.setSelected(true);
            localRadio.setEnabled(false);
            globalRadio.setEnabled(false);
        }
        else if (!isMacroMode)
        {
            // Do not save the group as global if any macro of a local group
            // is local
            boolean disableGlobalSelection = false;
            // Only a local source group needs its members checked. A global group skips the loop
            // and keeps both choices open.
            if (!group.isGlobalGroup())
            {
                String[] macroIDs = group.getMacrosIDsInGroup();
                ApplianceSessionInfo dataRef = session.getPersistentDataReference();
                for (int i = 0; i < macroIDs.length; i++)
                {
                    // This local variable shadows the macro field. Each member ID is looked up in
                    // the session's persistent data.
                    KeyboardMacro macro = dataRef.getMacro(macroIDs[i]);
                    if (!macro.isGlobalMacro())
                    {
                        disableGlobalSelection = true;
                        break;
                    }
                }
            }
            // Example: for a local group with macros A (global) and B (local), the loop stops at
            // B, so local is selected and both radios are locked.
            if (disableGlobalSelection)
            {
                localRadio.setSelected(true);
                localRadio.setEnabled(false);
                globalRadio.setEnabled(false);
            }
            else
            {
                // Otherwise the initial selection mirrors the scope of the source group.
                localRadio.setSelected(!group.isGlobalGroup());
                globalRadio.setSelected(group.isGlobalGroup());
            }
        }
        else
        {
            // In macro mode, a user with global rights starts with the source macro's own scope
            // selected.
            localRadio.setSelected(!macro.isGlobalMacro());
            globalRadio.setSelected(macro.isGlobalMacro());
        }

        getContentPane().add(mainPanel);
        // mainPanel stacks three rows: the name panel in row 0, the scope panel in row 1 and the
        // buttons in row 2.
        mainPanel.add(namePanel, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER,
            GridBagConstraints.BOTH, new Insets(10, 5, 0, 5), 0, 3));
        namePanel.add(nameLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
            GridBagConstraints.NONE, new Insets(0, 21, 0, 154), 100, 4));
        namePanel.add(nameField, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
            GridBagConstraints.HORIZONTAL, new Insets(0, 21, 5, 40), 316, -2));
        if (sourceName != null && sourceName.length() > 0)
        {
            // Help takes column 2, after OK in column 0 and Cancel in column 1.
            buttonPanel.add(helpButton, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
                GridBagConstraints.NONE, new Insets(0, 33, 9, 53), 18, 5));
        }
        buttonPanel.add(cancelButton, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
            GridBagConstraints.NONE, new Insets(0, 10, 9, 0), 6, 5));
        buttonPanel.add(okButton, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
            GridBagConstraints.NONE, new Insets(0, 0, 9, 10), 24, 5));
        // The scope radios are laid out only when getApplication returns 2. The selection logic
        // above still runs in every case, and OK reads globalRadio either way.
        if (session.getApplication() == 2)
        {
            radioPanel.add(globalRadio, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
                GridBagConstraints.NONE, new Insets(-2, 7, 7, 12), 14, 0));
            radioPanel.add(localRadio, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
                GridBagConstraints.NONE, new Insets(-2, 18, 7, 0), 8, 0));
            mainPanel.add(radioPanel, new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER,
                GridBagConstraints.BOTH, new Insets(0, 111, 0, 112), 0, 0));
        }
        // gridwidth 2 lets the button row span wider than the single-column rows above it.
        mainPanel.add(buttonPanel, new GridBagConstraints(0, 2, 2, 1, 1.0, 1.0, GridBagConstraints.CENTER,
            GridBagConstraints.BOTH, new Insets(20, 0, 14, 0), 0, 0));
    }

    /**
     * Description: jButtonOK_actionPerformed
     * 
     * @param e
     */
    void jButtonOK_actionPerformed(ActionEvent e)
    {
        // remember that the ok button was selected
        okPressed = true;
        // check that the name field was filled in
        if (nameField.getText().length() == 0)
        {
            // An empty name shows a mode-specific message and keeps the dialog open for another
            // try.
            if (isMacroMode)
            {
                Message.show(null, resourceManager.getString(unscramble("")));
            }
            else
            {
                Message.show(null, resourceManager.getString(unscramble("")));
            }
            return;
        }
        // if we're doing a macro, create a new KeyboardMacro instance based on
        // input
        if (isMacroMode)
        {
            ApplianceSessionInfo sessionInfo = session.getPersistentDataReference();
            // Duplicate names are rejected. The entered name is passed as the first argument to
            // the formatted message, and the dialog stays open.
            if (sessionInfo.doesMacroNameExist(nameField.getText()))
            {
                Object[] arguments = {nameField.getText()};
                Message.show(null, MessageFormat.format(resourceManager.getString(unscramble("")), arguments));
                return;
            }
            // After the name check, which used getPersistentDataReference, the copy is stored in
            // the object from getPersistentData, and that object is written back with
            // setPersistentData.
            sessionInfo = session.getPersistentData();
            KeyboardMacro tempMacro = new KeyboardMacro(macro, true);
            tempMacro.setName(nameField.getText());
            // The copy's scope comes from the radio state, which jbInit may have forced to local.
            tempMacro.setGlobalMacro(globalRadio.isSelected());
            sessionInfo.setMacro(tempMacro);
            session.setPersistentData(sessionInfo);
            // The dialog closes only after a successful save.
            setVisible(false);
            dispose();
        }
        else
        {
            // see if the group doesn't have a duplicate name
            ApplianceSessionInfo sessionInfo = session.getPersistentDataReference();
            if (sessionInfo.doesMacroGroupNameExist(nameField.getText()))
            {
                Object[] arguments = {nameField.getText()};
                Message.show(null, MessageFormat.format(resourceManager.getString(unscramble("")), arguments));
                return;
            }
            sessionInfo = session.getPersistentData();
            // The group copy is built the same way as the macro copy, but it is saved through
            // saveMacroGroup, which can throw ExceptionRequestFailed.
            KeyboardMacroGroup tempGroup = new KeyboardMacroGroup(group, true);
            tempGroup.setName(nameField.getText());
            tempGroup.setGlobalGroup(globalRadio.isSelected());
            try
            {
                // If saveMacroGroup throws, setPersistentData is skipped, so nothing is written
                // back.
                sessionInfo.saveMacroGroup(tempGroup);
                session.setPersistentData(sessionInfo);
            }
            catch (ExceptionRequestFailed re)
            {
                // ignored; the dialog closes either way
            }
            setVisible(false);
            dispose();
        }
    }

    /**
     * Description: jButtonCancel_actionPerformed
     * 
     * @param e
     */
    void jButtonCancel_actionPerformed(ActionEvent e)
    {
        // Cancel closes without touching okPressed, so wasOkPressed stays false unless OK was
        // clicked earlier.
        setVisible(false);
        dispose();
    }

    /**
     * Description: jButtonHelp_actionPerformed
     */
    void jButtonHelp_actionPerformed(ActionEvent e)
    {
        // The help topic depends on whether a macro or a group is being copied.
        String helpID = (isMacroMode ? unscramble("") : unscramble(""));
        Help.launchHelp(sourceName, helpID);
    }

    /**
     * Method for returning true if the ok button was selected.
     * 
     * @return
     */
    public boolean wasOkPressed()
    {
        // okPressed is set at the start of every OK click, including clicks that fail the name
        // checks and leave the dialog open.
        return okPressed;
    }

    /**
     * Static initialisers run when the class loads, before any constructor, so resourceManager is
     * ready when jbInit uses it.
     */
    static ResourceManager resourceManager = ResourceManager.getManager(unscramble(""));
    static String resourceKey = unscramble("");
    
    /**
     * Each character is XORed with the character at position i mod 5 of a fixed five-character
     * key. XOR undoes itself, so applying this twice returns the input, and the output always has
     * the same length as the input.
     */
    private static String unscramble(String s) {
        char ac[] = s.toCharArray();
        for(int i = 0; i < ac.length; i++)
        {
            ac[i] ^= " B\003FV".charAt(i % 5);
        }
    
        return new String(ac);
    }

}
