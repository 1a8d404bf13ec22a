/*
 * Modeless dialog that copies a keyboard macro, or a macro group, under a new name the user types.
 * One of two constructors picks the mode by setting isMacro and storing the source object, and
 * then jbInit builds the labels, the scope radio buttons and the grid layout. The UI strings are
 * looked up in the resource manager through the messages index table. On OK the name is checked
 * against the session's persistent data, then a renamed copy with its scope flag is written back
 * through getPersistentData and setPersistentData, and the dialog disposes itself. Callers can
 * read wasOkPressed afterwards.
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
import java.awt.event.ActionListener;
import java.text.MessageFormat;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

public class JDialogCopy extends JDialogCentered
{
    JPanel mainPanel = new JPanel();
    JPanel macroPanel = new JPanel();
    JPanel scopePanel = new JPanel();
    JPanel buttonPanel = new JPanel();
    JLabel nameLabel = new JLabel();
    JTextField nameField = new JTextField();
    TitledBorder panelBorder;
    TitledBorder scopeBorder;
    JButton okButton = new JButton();
    JButton cancelButton = new JButton();
    JButton helpButton = new JButton();
    JRadioButton globalButton = new JRadioButton();
    JRadioButton localButton = new JRadioButton();
    GridBagLayout scopePanelLayout = new GridBagLayout();
    GridBagLayout buttonPanelLayout = new GridBagLayout();
    GridBagLayout macroPanelLayout = new GridBagLayout();
    GridBagLayout mainPanelLayout = new GridBagLayout();
    ButtonGroup scopeGroup = new ButtonGroup();
    
    private ApplianceSession session;
    /**
     * Chooses which of macro or macroGroup is in use; the other stays null. It must be set before
     * jbInit runs, because jbInit and the OK handler branch on it.
     */
    private boolean isMacro = false;
    private KeyboardMacro macro = null;
    private KeyboardMacroGroup macroGroup = null;
    /**
     * Set at the start of every OK click, before validation, so it stays true even when the name
     * was rejected and the dialog is still open.
     */
    private boolean okPressed = false;
    private String helpId = null;
    
    /**
     * Resource keys indexed by the constants below; the static block fills 17 entries, one for
     * each index from 0 through 16.
     */
    private static final String[] messages;
    private static final int MA_EMPTY_MACRO_GROUP_NAME = 0;
    private static final int MA_DUPLICATE_MACRO_GROUP_NAME = 1;
    private static final int MA_DUPLICATE_MACRO_NAME = 2;
    private static final int MA_EMPTY_MACRO_NAME = 3;
    private static final int BT_GLOBALS = 4;
    private static final int CM_MACRO_NAME = 5;
    private static final int CM_SCOPE = 6;
    private static final int CM_HELPBUTTON_TEXT = 7;
    private static final int CM_SCOPE_LABEL = 8;
    private static final int CM_MACRO_GROUP_NAME = 9;
    private static final int CM_MACRO_COPY = 10;
    private static final int BT_LOCAL = 11;
    private static final int CM_OKBUTTON_TEXT = 12;
    private static final int CM_MACRO_GROUP_COPY = 13;
    private static final int CM_CANCELBUTTON_TEXT = 14;
    private static final int HT_MACRO_COPY = 15;
    private static final int HT_MACRO_GROUP_COPY = 16;
    private static ResourceManager resources;
    private static String decodedKey;

    /**
     * Fields are assigned before jbInit because layout and scope selection read them. An exception
     * from jbInit is only printed, and construction goes on with whatever was built. The default
     * button is set in either case, so Enter triggers OK.
     */
    public JDialogCopy(Frame frame, KeyboardMacro macro, ApplianceSession session, String helpId)
    {
        super(frame, "", false);
        this.session = session;
        this.helpId = helpId;
        isMacro = true;
        this.macro = macro;
        
        try
        {
            jbInit();
            pack();
        }
        catch(Exception exception)
        {
            exception.printStackTrace();
        }

        getRootPane().setDefaultButton(okButton);
    }

    public JDialogCopy(Frame frame, KeyboardMacroGroup macroGroup, ApplianceSession session, String helpId)
    {
        super(frame, "", false);
        this.session = session;
        this.helpId = helpId;
        isMacro = false;
        this.macroGroup = macroGroup;
        
        try
        {
            jbInit();
            pack();
        }
        catch(Exception exception)
        {
            exception.printStackTrace();
        }

        getRootPane().setDefaultButton(okButton);
    }

    /**
     * Delegates in macro mode with null arguments and an empty helpId, so no help button is added.
     */
    public JDialogCopy()
    {
        this(null, (KeyboardMacro) null, null, "");
    }

    private void jbInit()
    throws Exception
    {
        panelBorder = new TitledBorder("");
        scopeBorder = new TitledBorder("");
        mainPanel.setLayout(mainPanelLayout);
        macroPanel.setLayout(macroPanelLayout);
        scopePanel.setBorder(scopeBorder);
        scopePanel.setLayout(scopePanelLayout);
        buttonPanel.setLayout(buttonPanelLayout);
        
        // The mode picks the resource keys for the name label, the scope border title and the
        // window title.
        if (isMacro)
        {
            nameLabel.setText(resources.getString(messages[CM_MACRO_NAME]));
            scopeBorder.setTitle(resources.getString(messages[CM_SCOPE]));
            setTitle(resources.getString(messages[CM_MACRO_COPY]));
        }
        else 
        {
            nameLabel.setText(resources.getString(messages[CM_MACRO_GROUP_NAME]));
            scopeBorder.setTitle(resources.getString(messages[CM_SCOPE_LABEL]));
            setTitle(resources.getString(messages[CM_MACRO_GROUP_COPY]));
        }
        
        okButton.setText(resources.getString(messages[CM_OKBUTTON_TEXT]));
        okButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                jButtonOK_actionPerformed(e);
            }
        });
        cancelButton.setText(resources.getString(messages[CM_CANCELBUTTON_TEXT]));
        cancelButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                jButtonCancel_actionPerformed(e);
            }
        });
        // The help button is wired only for a non-empty helpId; the same test below decides
        // whether it is added to the panel.
        if(helpId != null && helpId.length() > 0) 
        {
            helpButton.setText(resources.getString(messages[CM_HELPBUTTON_TEXT]));
            helpButton.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    jButtonHelp_actionPerformed(e);
                }
            });
        }

        scopeGroup.add(globalButton);
        scopeGroup.add(localButton);
        globalButton.setText(resources.getString(messages[BT_GLOBALS]));
        localButton.setText(resources.getString(messages[BT_LOCAL]));

        // Without rights to edit globals, the scope is forced to globalButton and both choices are
        // locked, whatever the source's own flag.
        if(!session.canUserEditGlobals())
        {
            globalButton.setSelected(true);
            globalButton.setEnabled(false);
            localButton.setEnabled(false);
        }
        else if(isMacro)
        {
            // globalButton is selected when isGlobalMacro is false and localButton when it is
            // true; for example, a source with isGlobalMacro true opens with localButton selected.
            // On OK, localButton's state becomes the copy's flag.
            globalButton.setSelected(!macro.isGlobalMacro());
            localButton.setSelected(macro.isGlobalMacro());
        }
        else
        {
            // a non-global group holding any non-global macro locks the scope choice
            boolean bHasNonGlobalMacro = false;
            // Only a group whose isGlobalGroup is false is scanned. The loop stops at the first
            // member whose isGlobalMacro is false, and an empty group leaves the flag false.
            if(!macroGroup.isGlobalGroup())
            {
                String macroIds[] = macroGroup.getMacrosIDsInGroup();
                ApplianceSessionInfo persist = session.getPersistentDataReference();
                
                for(int i = 0; i < macroIds.length; i++)
                {
                    if(persist.getMacro(macroIds[i]).isGlobalMacro())
                        continue;
                    
                    bHasNonGlobalMacro = true;
                    break;
                }
            }
            if(bHasNonGlobalMacro)
            {
                globalButton.setSelected(true);
                globalButton.setEnabled(false);
                localButton.setEnabled(false);
            }
            else
            {
                globalButton.setSelected(!macroGroup.isGlobalGroup());
                localButton.setSelected(macroGroup.isGlobalGroup());
            }
        }
        
        getContentPane().add(mainPanel);
        // Rows by gridy: macroPanel at 0, scopePanel at 1 and buttonPanel at 2, spanning two
        // columns.
        mainPanel.add(macroPanel, new GridBagConstraints
            (0, 0, 1, 1, 1.0D, 1.0D, 10, 1, new Insets(10, 5, 0, 5), 0, 3));
        macroPanel.add(nameLabel, new GridBagConstraints
            (0, 0, 1, 1, 0.0D, 0.0D, 17, 0, new Insets(0, 21, 0, 154), 100, 4));
        macroPanel.add(nameField, new GridBagConstraints
            (0, 1, 1, 1, 1.0D, 0.0D, 17, 2, new Insets(0, 21, 5, 40), 316, -2));
        if(helpId != null && helpId.length() > 0)
            buttonPanel.add(helpButton, new GridBagConstraints
                (2, 0, 1, 1, 0.0D, 0.0D, 10, 0, new Insets(0, 33, 9, 53), 18, 5));
        buttonPanel.add(cancelButton, new GridBagConstraints
            (1, 0, 1, 1, 0.0D, 0.0D, 10, 0, new Insets(0, 10, 9, 0), 6, 5));
        // Buttons sit left to right by gridx: OK at 0, Cancel at 1, Help at 2.
        buttonPanel.add(okButton, new GridBagConstraints
            (0, 0, 1, 1, 0.0D, 0.0D, 10, 0, new Insets(0, 0, 9, 10), 24, 5));
        // The scope panel is shown only for this application value. Otherwise the radio buttons
        // stay hidden, but the selection made above still sets the copy's flag on OK.
        if(session.getApplication() == ApplianceSession.PROJECT_DSVIEW_31)
        {
            scopePanel.add(localButton, new GridBagConstraints
                (1, 0, 1, 1, 0.0D, 0.0D, 10, 0, new Insets(-2, 7, 7, 12), 14, 0));
            scopePanel.add(globalButton, new GridBagConstraints
                (0, 0, 1, 1, 0.0D, 0.0D, 10, 0, new Insets(-2, 18, 7, 0), 8, 0));
            mainPanel.add(scopePanel, new GridBagConstraints
                (0, 1, 1, 1, 1.0D, 1.0D, 10, 1, new Insets(0, 111, 0, 112), 0, 0));
        }
        mainPanel.add(buttonPanel, new GridBagConstraints
            (0, 2, 2, 1, 1.0D, 1.0D, 10, 1, new Insets(20, 0, 14, 0), 0, 0));
    }
    
    void jButtonOK_actionPerformed(ActionEvent actionEvent)
    {
        okPressed = true;
        // An empty name shows a message and returns with the dialog still open. Only zero length
        // is tested, so a name of spaces passes.
        if(nameField.getText().length() == 0)
        {
            if(isMacro)
                Message.show(null, resources.getString(messages[MA_EMPTY_MACRO_NAME]));
            else
                Message.show(null, resources.getString(messages[MA_EMPTY_MACRO_GROUP_NAME]));
            return;
        }
        if(isMacro)
        {
            ApplianceSessionInfo persistentDataReference = session.getPersistentDataReference();
            ApplianceSessionInfo persist;
            // The duplicate check runs on the reference object before anything is written, so a
            // rejected name leaves the session data untouched.
            if(persistentDataReference.doesMacroNameExist(nameField.getText()))
            {
                Object args[] = new Object[1];
                args[0] = nameField.getText();
                // The typed name is passed as the only format argument to the localized duplicate
                // message.
                Message.show(null, MessageFormat.format(resources.getString(messages[MA_DUPLICATE_MACRO_NAME]), args));
                return;
            }
            // A working copy of the session data is fetched, changed, and then handed back through
            // setPersistentData.
            persist = session.getPersistentData();
            // The copy is built from the source macro with a second argument of true, then renamed
            // and given the scope chosen in the dialog.
            KeyboardMacro macroCopy = new KeyboardMacro(macro, true);
            macroCopy.setName(nameField.getText());
            macroCopy.setGlobalMacro(localButton.isSelected());
            persist.setMacro(macroCopy);
            session.setPersistentData(persist);
        }
        else
        {
            ApplianceSessionInfo persistentDataReference = session.getPersistentDataReference();
            String name = nameField.getText();
            ApplianceSessionInfo persist;
            if(persistentDataReference.doesMacroGroupNameExist(name))
            {
                Object args[] = new Object[1];
                args[0] = nameField.getText();
                Message.show(null, MessageFormat.format(resources.getString(messages[MA_DUPLICATE_MACRO_GROUP_NAME]), args));
                return;
            }
            persist = session.getPersistentData();
            KeyboardMacroGroup group = new KeyboardMacroGroup(macroGroup, true);
            group.setName(name);
            group.setGlobalGroup(localButton.isSelected());
            // If saveMacroGroup throws, setPersistentData is skipped and the dialog still closes
            // below.
            try
            {
                persist.saveMacroGroup(group);
                session.setPersistentData(persist);
            }
            catch(ExceptionRequestFailed ex) { }
        }
        // The dialog is reached only after a successful copy, or after a group save attempt.
        setVisible(false);
        dispose();
    }

    /**
     * Closes without changing okPressed, so wasOkPressed stays false unless OK was clicked
     * earlier.
     */
    void jButtonCancel_actionPerformed(ActionEvent actionEvent)
    {
        setVisible(false);
        dispose();
    }

    /**
     * The help topic is chosen by mode, and the messages entry is passed straight through as the
     * target without a resource lookup.
     */
    void jButtonHelp_actionPerformed(ActionEvent actionEvent)
    {
        String target;
        if(isMacro)
            target = messages[HT_MACRO_COPY];
        else
            target = messages[HT_MACRO_GROUP_COPY];
        Help.launchHelp(helpId, target);
    }

    public boolean wasOkPressed()
    {
        return okPressed;
    }

    /**
     * Runs once when the class loads, before any constructor, so jbInit can already read resources
     * and messages.
     */
    static 
    {
        messages = (new String[] {
            "".intern(), "".intern(), "".intern(), "".intern(),
            "".intern(), "".intern(), "".intern(), "".intern(),
            "".intern(), "".intern(), "".intern(), "".intern(),
            "".intern(), "".intern(), "".intern(), "".intern(),
            "".intern()
        });
        resources = ResourceManager.getManager("".intern());
        decodedKey = "".intern();
    }
}
