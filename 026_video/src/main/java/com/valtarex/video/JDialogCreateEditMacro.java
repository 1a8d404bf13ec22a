/*
 * Shows a dialog for creating a new keyboard macro or editing an existing one. The user names the
 * macro, builds an ordered list of keystrokes from an on-screen keyboard panel, and picks a
 * keyboard layout and an icon; pressing OK writes the macro into the session's persistent data.
 * The constructor builds a fixed-position layout, reads the available keyboard types from a
 * properties resource, loads the matching keyboard panel and, when editing, fills the fields from
 * the given macro. The static access methods let the keyboard panel's listener add keystrokes and
 * set the modified flag, which the OK handler checks before saving. Callers read wasOkPressed and
 * getMacro once the dialog is gone.
 */
package com.valtarex.video;

import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;
import com.valtarex.lib.gui.dialogs.JDialogCentered;
import com.valtarex.lib.gui.dialogs.Message;
import com.valtarex.lib.util.ResourceManager;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.io.IOException;
import java.io.InputStream;
import java.text.MessageFormat;
import java.util.Enumeration;
import java.util.Properties;
import java.util.Vector;

import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.border.TitledBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class JDialogCreateEditMacro extends JDialogCentered
{
	/**
	 * Shared by every instance; all labels, button texts and messages in this dialog are looked up
	 * through it.
	 */
	static ResourceManager resourceManager = ResourceManager.getManager(unscramble(""));
	/**
	 * Static, so it is shared by all dialogs: the constructor sets it, and each successful
	 * keyboard load replaces it with the instance for that keyboard's file.
	 */
	private static MacroKeyboardLocalization localization = null;

	private JPanel mainPanel = new JPanel();
	private JPanel namePanel = new JPanel();
	private JLabel nameLabel = new JLabel();
	private JPanelMacroKeyboard keyboardPanel;
	private JTextField macroNameField = new JTextField();
	private TitledBorder titledBorder;
	private ButtonGroup modeGroup = new ButtonGroup();
	/**
	 * Holds the macro's keystrokes in play order; the OK handler copies it, index by index, into
	 * the saved macro.
	 */
	private DefaultListModel keyStrokesModel = new DefaultListModel();
	/**
	 * Filled by getMacroKeyboards in the same order as keyboardTypes, so an index into one refers
	 * to the same KeyboardType in the other.
	 */
	private DefaultComboBoxModel keyboardTypesModel = new DefaultComboBoxModel();
	/**
	 * Entry 0 is a text label and entries 1 onward are the icons, so a combo index is always the
	 * icon index plus one.
	 */
	private DefaultComboBoxModel iconsModel = new DefaultComboBoxModel();
	
	private ApplianceSession session;
	private KeyboardMacro macro;
	private String helpTopic;
	private Vector keyboardTypes;
	
	/**
	 * Set by every edit handler and by the keyboard panel through _access$1602; when it is false,
	 * OK closes the dialog without saving anything.
	 */
	private boolean modified = false;
	/**
	 * Becomes true only after the OK handler has built and stored a macro, so Cancel, closing
	 * without changes or a failed validation leave it false.
	 */
	private boolean okPressed = false;
	
	private JComboBoxSunKeys sunKeysComboBox = null;
	
	private Icons icons = new Icons();
	
	JPanel comboPanel = new JPanel();
	JPanel listPanel = new JPanel();
	JPanel buttonPanel = new JPanel();
	JPanel modePanel = new JPanel();
	JRadioButton localRadioButton = new JRadioButton();
	JRadioButton globalRadioButton = new JRadioButton();
	JPanel keyboardHost = new JPanel();
	
	JScrollPane keyStrokesScrollPane = new JScrollPane();
	JLabel keyStrokesLabel = new JLabel();
	JList keyStrokesList = new JList();
	JButton moveDownButton = new JButton();
	JButton removeButton = new JButton();
	JButton moveUpButton = new JButton();
	JButton resetButton = new JButton();

	JLabel keyboardTypeLabel = new JLabel();
	JComboBox keyboardTypeCombo = new JComboBox();
	JLabel iconLabel = new JLabel();
	JComboBox iconCombo = new JComboBox();

	JButton cancelButton = new JButton();
	JButton helpButton = new JButton();
	JButton okButton = new JButton();
	BorderLayout layout = new BorderLayout();

    /**
     * Constructor.
     */
    public JDialogCreateEditMacro(Frame parent, ApplianceSession session, KeyboardMacro macro, String helpTopic)
    {
        // Builds the GUI first, because the keyboard loading below adds its panel into
        // keyboardHost, which jbInit creates and places.
        super(parent, "", false);
        
        this.session = session;
        this.macro = macro;
        this.helpTopic = helpTopic;
        JDialogCreateEditMacro.localization = MacroKeyboardLocalization.getInstance(unscramble(""));

        try
        {
            // init the GUI
            jbInit();
            
            // fill a list of all possible keyboard types from the files
            getMacroKeyboards();
            
            String keyboardFileName = unscramble("");
            String keyboardLanguage = unscramble("");
            
            // When editing, the first keyboard type whose language equals the macro's keyboard
            // language, ignoring case, gives the file to load; with no match the two initial
            // values are used.
            if (this.macro != null)
            {
            	loop:
            	{
	            	for(int i=0; i < keyboardTypes.size(); i++)
	            	{
	            		KeyboardType type = (KeyboardType) keyboardTypes.get(i);
	            		
	            		if (type.language.compareToIgnoreCase(this.macro.getKeyboardLanguage()) == 0)
	            		{
	            			keyboardFileName = type.fileName;
	            			keyboardLanguage = type.language;
	            			break loop;
	            		}
	            	}
            	}
            	
            	// load the keyboard matching the macro keyboard language and select
            	// this language in the combo box (disable it)
            	if (loadMacroKeyboard(keyboardFileName, keyboardLanguage))
            	{
            		// Selects the same language in the combo and disables the combo, so an
            		// existing macro cannot be switched to another layout; the item listener
            		// registered in jbInit reacts to this selection if it changes the index.
            		for(int i=0; i < keyboardTypesModel.getSize(); i++)
            		{
            			KeyboardType type = (KeyboardType) keyboardTypesModel.getElementAt(i);
            			
            			if (type.language.compareToIgnoreCase(this.macro.getKeyboardLanguage()) == 0)
            			{
            				keyboardTypeCombo.setSelectedIndex(i);
            				keyboardTypeCombo.setEnabled(false);
            				break;
            			}
            		}
            	}
            	else
            	{
            		// Falls back to the keyboard given by these arguments when the macro's
            		// keyboard could not be loaded.
            		loadMacroKeyboard(unscramble(""),
            				unscramble(""));
            	}
            }
            else
            {
            	loadMacroKeyboard(unscramble(""),
            			unscramble(""));
            }
            
            // size the window
            this.setSize(800, 337);
        }
        catch(Exception e)
        {
            // Any failure during setup is only printed, so the dialog is still built without a
            // fixed size and possibly without a keyboard panel.
            e.printStackTrace();
        }
        
        // add a renderer to display icons
        iconCombo.setRenderer(new RendererComboBoxIcon());
        
        // add the icon items to the icons model
        iconsModel.addElement(new JLabel(resourceManager.getString(unscramble(""))));
        
        // Adds one label per icon after the leading text entry; with three icons the combo holds
        // four entries, indices 0 to 3.
        for(int i=0; i < icons.getIconCount(); i++)
        {
            iconsModel.addElement(new JLabel("", icons.getIcon(i), JLabel.CENTER));
        }
        
        if (this.macro != null)
        {
            // set the title of the dialog
            setTitle(resourceManager.getString(unscramble("")));
            
            macroNameField.setText(this.macro.getName());
            
            // Copies the existing strokes in order, so the list shows them as the macro will play
            // them.
            KeyStroke keyStrokes[] = this.macro.getKeyStrokes();

            for(int i=0; i < keyStrokes.length; i++)
            {
                keyStrokesModel.addElement(keyStrokes[i]);
            }
            
            // check if this is a global macro and enable the proper radio button
            if (macro.isGlobalMacro())
                globalRadioButton.setSelected(true);
            else
                localRadioButton.setSelected(true);
            
            // The local or global mode of an existing macro is fixed; only new macros can choose
            // it.
            globalRadioButton.setEnabled(false);
            localRadioButton.setEnabled(false);
            
            // Maps the macro's icon index to a combo index; an icon index of -1 selects the text
            // entry at 0, and icon index 2 selects entry 3.
            iconCombo.setSelectedIndex(this.macro.getIconIndex() + 1);
        }
        else
        {
            setTitle(resourceManager.getString(unscramble("")));
            
            // default to a local macro
            localRadioButton.setSelected(true);
        }
        
        // initially all the buttons are disabled
        moveUpButton.setEnabled(false);
        // No list item is selected yet, so the move and remove buttons stay off until the list
        // selection listener enables them.
        moveDownButton.setEnabled(false);
        this.removeButton.setEnabled(false);
        
        // set the ok button as the default button
        getRootPane().setDefaultButton(okButton);
        
        // place the initial focus on the text field
        macroNameField.requestFocus();
        
        // The layout uses absolute pixel bounds, so resizing is turned off to keep the components
        // where they were placed.
        setResizable(false);
    }

    /**
     * Constructor.
     */
    public JDialogCreateEditMacro ()
    {
        // Passes no parent, session or macro; the setup then depends on the exception handling in
        // the main constructor, since jbInit reads the session.
        this(null, null, null, "");
    }

    /*
     * This method is called from within the constructor to initialize the form.
     */
    private void jbInit() throws Exception
    {
        // Wires each control to its handler method; the handlers keep the button states, the
        // modified flag and the list in step with each other.
        keyStrokesList.addListSelectionListener(new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent e) {
                jListKeyStrokes_valueChanged(e);
            }
        });
        
        this.resetButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jButtonReset_actionPerformed(e);
            }
        });

        this.removeButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jButtonRemove_actionPerformed(e);
            }
        });

        this.moveUpButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jButtonMoveUp_actionPerformed(e);
            }
        });

        this.moveDownButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jButtonMoveDown_actionPerformed(e);
            }
        });

        this.okButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jButtonOK_actionPerformed(e);
            }
        });

        this.cancelButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jButtonCancel_actionPerformed(e);
            }
        });

        // The help button is shown and wired only when a non-empty help topic was given; otherwise
        // it is hidden.
        if (helpTopic != null && helpTopic.length() > 0)
        {
            this.helpButton.setText(resourceManager.getString(unscramble("")));
            
            String mnemonic = resourceManager.getString(unscramble(""));
            
            // Uses the first character of the resource string as the mnemonic, and sets none when
            // the string is missing or empty.
            if (mnemonic != null && mnemonic.length() > 0)
                this.helpButton.setMnemonic(mnemonic.charAt(0));
            
            this.helpButton.setText(resourceManager.getString(unscramble("")));
            
            this.helpButton.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    jButtonHelp_actionPerformed(e);
                }
            });
        }
        else
        {
            this.helpButton.setVisible(false);
        }
        
        localRadioButton.setText(resourceManager.getString(unscramble("")));
        localRadioButton.setBounds(new Rectangle(13, 19, 76, 28));
        globalRadioButton.setText(resourceManager.getString(unscramble("")));
        globalRadioButton.setBounds(new Rectangle(89, 19, 66, 28));
        // Every panel uses a null layout, so each component needs explicit bounds such as these,
        // or it is not drawn.
        keyboardHost.setLayout(null);
        cancelButton.setBounds(new Rectangle(0, 34, 90, 21));
        cancelButton.setText(resourceManager.getString(unscramble("")));
        okButton.setBounds(new Rectangle(0, 5, 90, 21));
        okButton.setText(resourceManager.getString(unscramble("")));
        resetButton.setBounds(new Rectangle(114, 21, 78, 23));
        resetButton.setMargin(new Insets(2, 2, 2, 2));
        removeButton.setBounds(new Rectangle(114, 52, 78, 23));
        removeButton.setMargin(new Insets(2, 2, 2, 2));
        macroNameField.addKeyListener(new KeyAdapter()
        {
            public void keyTyped(KeyEvent e)
            {
                jTextFieldMacroName_keyTyped(e);
            }
        });
        keyboardTypeCombo.addItemListener(new ItemListener()
        {
            public void itemStateChanged(ItemEvent e)
            {
                jComboBoxKeyboardType_itemStateChanged(e);
            }
        });
        iconCombo.addItemListener(new ItemListener()
        {
            public void itemStateChanged(ItemEvent e)
            {
                jComboBoxIcons_itemStateChanged(e);
            }
        });
        keyboardHost.setBounds(new Rectangle(210, 153, 580, 145));
        listPanel.setBounds(new Rectangle(11, 132, 191, 170));
        comboPanel.setBounds(new Rectangle(194, 73, 243, 45));
        modePanel.setBounds(new Rectangle(8, 64, 168, 57));
        buttonPanel.setBounds(new Rectangle(680, 5, 91, 98));
        namePanel.setBounds(new Rectangle(10, 3, 349, 59));
        helpButton.setBounds(new Rectangle(0, 70, 90, 21));
        iconCombo.setBounds(new Rectangle(159, 17, 69, 22));
        keyboardTypeCombo.setBounds(new Rectangle(1, 17, 140, 22));
        iconLabel.setBounds(new Rectangle(159, 0, 85, 19));
        keyboardTypeLabel.setBounds(new Rectangle(1, 0, 101, 19));
        moveDownButton.setBounds(new Rectangle(114, 135, 78, 26));
        moveUpButton.setBounds(new Rectangle(114, 102, 78, 26));
        keyStrokesScrollPane.setBounds(new Rectangle(1, 21, 110, 140));
        keyStrokesLabel.setBounds(new Rectangle(1, 0, 109, 21));
        macroNameField.setBounds(new Rectangle(0, 26, 340, 23));
        nameLabel.setBounds(new Rectangle(0, 1, 120, 25));
        modeGroup.add(globalRadioButton);
        modeGroup.add(localRadioButton);
        titledBorder = new TitledBorder(resourceManager.getString(unscramble("")));
        modePanel.setBorder(titledBorder);
        nameLabel.setText(resourceManager.getString(unscramble("")));
        keyStrokesLabel.setText(resourceManager.getString(unscramble("")));
        resetButton.setText(resourceManager.getString(unscramble("")));
        removeButton.setText(resourceManager.getString(unscramble("")));
        // Icons are read as class resources through classForName, which throws an Error rather
        // than a checked exception if the class cannot be found.
        moveUpButton.setIcon(new ImageIcon(classForName(unscramble("")).getResource(unscramble(""))));
        moveUpButton.setText(resourceManager.getString(unscramble("")));
        moveUpButton.setMargin(new Insets(3, 1, 3, 0));
        moveUpButton.setIconTextGap(3);
        moveUpButton.setHorizontalAlignment(SwingConstants.LEFT);
        moveDownButton.setIcon(new ImageIcon(classForName(unscramble("")).getResource(unscramble(""))));
        moveDownButton.setText(resourceManager.getString(unscramble("")));
        moveDownButton.setMargin(new Insets(3, 1, 3, 0));
        moveDownButton.setIconTextGap(3);
        moveDownButton.setHorizontalAlignment(SwingConstants.LEFT);
        keyboardTypeLabel.setText(resourceManager.getString(unscramble("")));
        iconLabel.setText(resourceManager.getString(unscramble("")));
        iconCombo.setModel(iconsModel);

        keyboardTypeCombo.setModel(keyboardTypesModel);

        this.keyStrokesList.setModel(keyStrokesModel);
        mainPanel.setLayout(null);
        namePanel.setLayout(null);
        comboPanel.setLayout(null);
        listPanel.setLayout(null);
        buttonPanel.setLayout(null);
        modePanel.setLayout(null);
        this.getContentPane().add(mainPanel);
        namePanel.add(nameLabel, null);
        namePanel.add(macroNameField, null);
        listPanel.add(keyStrokesScrollPane, null);
        keyStrokesScrollPane.getViewport().add(keyStrokesList, null);
        listPanel.add(keyStrokesLabel, null);
        listPanel.add(removeButton, null);
        listPanel.add(resetButton, null);
        listPanel.add(moveUpButton, null);
        listPanel.add(moveDownButton, null);
        buttonPanel.add(okButton, null);
        buttonPanel.add(cancelButton, null);
        buttonPanel.add(helpButton, null);
        mainPanel.add(keyboardHost, null);
        mainPanel.add(buttonPanel, null);
        mainPanel.add(comboPanel, null);
        mainPanel.add(listPanel, null);
        mainPanel.add(namePanel, null);
        comboPanel.add(keyboardTypeLabel, null);
        comboPanel.add(iconLabel, null);
        comboPanel.add(iconCombo, null);
        comboPanel.add(keyboardTypeCombo, null);

        // the local/global macro mode panel is only shown for application 2
        if (session.getApplication() != 2)
        {
            return;
        }
        
        modePanel.add(localRadioButton, null);
        modePanel.add(globalRadioButton, null);
        
        mainPanel.add(modePanel, null);
    }

    /**
     * Keeps the list buttons consistent with the selection after every change, including changes
     * made by the move and remove handlers.
     */
    private void jListKeyStrokes_valueChanged(ListSelectionEvent e)
    {
        // if no items are selected then disable all the controls
        // and if we have exactly one item selected then enable 
        // all the controls appropriately
        int selectedIndices[] = keyStrokesList.getSelectedIndices();
        
        // With one item selected, Up is enabled unless it is the first item and Down unless it is
        // the last; in a list of five, selecting index 4 enables Up and disables Down.
        if (selectedIndices.length == 1)
        {
            removeButton.setEnabled(true);
            
            if (selectedIndices[0] != 0)
                moveUpButton.setEnabled(true);
            else
                moveUpButton.setEnabled(false);
                
            if (selectedIndices[0] != this.keyStrokesModel.size() - 1)
                moveDownButton.setEnabled(true);
            else
                moveDownButton.setEnabled(false);
        }
        else if (selectedIndices.length > 1)
        {
            // Moving is supported only for a single item, so with several selected only Remove
            // stays available.
            moveUpButton.setEnabled(false);
            moveDownButton.setEnabled(false);
            this.removeButton.setEnabled(true);
        }
        else
        {
            moveUpButton.setEnabled(false);
            moveDownButton.setEnabled(false);
            this.removeButton.setEnabled(false);
        }
    }

    private void jButtonReset_actionPerformed(ActionEvent e)
    {
        // Empties the list and disables all list buttons directly, because nothing can be selected
        // afterwards.
        keyStrokesModel.clear();
        
        moveUpButton.setEnabled(false);
        moveDownButton.setEnabled(false);
        removeButton.setEnabled(false);
        
        // The list is empty here, so this always re-enables the keyboard type combo; the combo is
        // locked only while strokes exist.
        keyboardTypeCombo.setEnabled(this.keyStrokesModel.isEmpty());
        
        modified = true;
    }

    /**
     * Removes every selected keystroke and then selects the item that followed the last selected
     * one, so the user can keep removing.
     */
    private void jButtonRemove_actionPerformed(ActionEvent e)
    {
        // remove the selected item from the list
        int selectedIndices[] = keyStrokesList.getSelectedIndices();

        // remember the item after the last selected one so it can be selected afterwards
        Object componentToFocusOn = null;
        
        try
        {
            // Throws when the last selected item is the final entry or nothing is selected; the
            // catch leaves componentToFocusOn as null, and no item is reselected.
            componentToFocusOn = keyStrokesModel.get(selectedIndices[selectedIndices.length - 1] + 1);
        }
        catch(Exception e2)
        {
            // do nothing
        }
        
        // Removes from the highest index down, because JList returns the selected indices in
        // increasing order and each removal shifts later items; with [1, 3] selected in five
        // items, 3 and then 1 are removed and the former item 4 ends up at index 2.
        for(int i = selectedIndices.length - 1; i >= 0; i--)
        {
            keyStrokesModel.remove(selectedIndices[i]);
        }

        // Reselects by value rather than index, because the remembered item's index has changed
        // after the removals.
        if (componentToFocusOn != null)
            this.keyStrokesList.setSelectedValue(componentToFocusOn, true);
        
        // Unlocks the keyboard type combo only if the removal left the list empty.
        keyboardTypeCombo.setEnabled(this.keyStrokesModel.isEmpty());
        
        modified = true;
    }

    /**
     * Relies on the Up button being enabled only for a single selection that is not at index 0, so
     * selectedIndex - 1 is a valid position; an item at 2 moves to 1.
     */
    private void jButtonMoveUp_actionPerformed(ActionEvent e)
    {
        int selectedIndex = keyStrokesList.getSelectedIndex();
        
        Object selectedObject = keyStrokesModel.remove(selectedIndex);
        
        keyStrokesModel.add(selectedIndex - 1, selectedObject);

        // Selecting the moved item fires the list selection listener, which re-evaluates Up and
        // Down for its new position.
        keyStrokesList.setSelectedIndex(selectedIndex - 1);
        
        modified = true;
    }

    /**
     * Relies on the Down button being enabled only for a single selection that is not the last
     * item, so selectedIndex + 1 is still in range after the removal.
     */
    private void jButtonMoveDown_actionPerformed(ActionEvent e)
    {
        int selectedIndex = keyStrokesList.getSelectedIndex();
        
        Object selectedObject = keyStrokesModel.remove(selectedIndex);
        
        keyStrokesModel.add(selectedIndex + 1, selectedObject);

        keyStrokesList.setSelectedIndex(selectedIndex + 1);
        
        modified = true;
    }

    /**
     * Validates and saves the macro, then closes the dialog; each failed check shows a message and
     * returns with the dialog still open.
     */
    private void jButtonOK_actionPerformed(ActionEvent e)
    {
        // get and trim the name first
        String name = this.macroNameField.getText().trim();
        // Writes the trimmed name back into the field, so the user sees exactly the name that is
        // checked and saved.
        this.macroNameField.setText(name);
        
        // check to see if all the required information is present
        if (name.length() > 0)
        {
            // When nothing was changed, the checks and the save are skipped, and the dialog closes
            // with okPressed still false.
            if (modified)
            {
                // check if the name entered exceeds the max length
                if (name.length() > 32)
                {
                    Message.show(this, resourceManager.getString(unscramble("")));
                    
                    macroNameField.requestFocus();
                    macroNameField.setCaretPosition(name.length());
                    return;
                }
                
                // check if at least one key stroke has been entered
                if (keyStrokesModel.size() == 0)
                {
                    Message.show(this, resourceManager.getString(unscramble("")));
                    return;
                }
                
                // if this is a modification of an existing macro, check that the name is
                // not being changed to a name that already exists in the list of macros
                if (macro != null)
                {
                    // Reads the stored macros through getPersistentDataReference for the duplicate
                    // check, and calls getPersistentData to get the data that is then changed and
                    // written back.
                    ApplianceSessionInfo info = null;
                    
                    // The duplicate check runs only when the name really changes; a case-only
                    // change such as "Login" to "LOGIN" skips it, so an edited macro does not
                    // collide with itself.
                    if (!macro.getName().equalsIgnoreCase(name))
                    {
                        info = session.getPersistentDataReference();
                        
                        if (info.doesMacroNameExist(name))
                        {
                            Object args[] = { name };
                            Message.show(this, MessageFormat.format(resourceManager.getString(unscramble("")), args));
                            macroNameField.requestFocus();
                            macroNameField.setSelectionStart(0);
                            macroNameField.setSelectionEnd(name.length());
                            return;
                        }
                        
                        info = session.getPersistentData();
                    }
                    else
                    {
                        info = session.getPersistentData();
                    }
                    
                    Vector strokes = new Vector();
                    
                    for(int i = 0; i < keyStrokesModel.size(); i++)
                    {
                        strokes.add(keyStrokesModel.get(i));
                    }

                    // The saved keyboard language comes from the combo's current selection; the
                    // macro keeps its ID and toolbar setting, and its icon index is the combo
                    // index minus one.
                    int item = keyboardTypeCombo.getSelectedIndex();
                    
                    KeyboardType type = (KeyboardType) keyboardTypesModel.getElementAt(item);
                    
                    KeyboardMacro newMacro = new KeyboardMacro(macro.getID(), name, strokes,
                        iconCombo.getSelectedIndex() - 1, macro.isMacroOnToolbar(), globalRadioButton.isSelected(), type.language);
                    
                    // A failure while storing is only logged, and the dialog still closes with
                    // okPressed set.
                    try
                    {
                        info.setMacro(newMacro);
                        session.setPersistentData(info);
                    }
                    catch(Exception e2)
                    {
                        Trace.logError(unscramble(""), e2.getMessage(), e2);
                    }
                }
                else // this is a new macro
                {
                    // For a new macro, any existing macro name, compared by doesMacroNameExist,
                    // blocks the save; the whole name is selected so the user can retype it.
                    ApplianceSessionInfo info = session.getPersistentDataReference();
                    
                    // check if the name already exists in the list of macros
                    if (info.doesMacroNameExist(name))
                    {
                        Object args[] = { name };
                        Message.show(this, MessageFormat.format(resourceManager.getString(unscramble("")), args));
                        macroNameField.requestFocus();
                        macroNameField.setSelectionStart(0);
                        macroNameField.setSelectionEnd(name.length());
                        return;
                    }
                    
                    // get fresh persistent data
                    info = session.getPersistentData();
                    
                    Vector strokes = new Vector();
                    
                    for(int i = 0; i < keyStrokesModel.size(); i++)
                    {
                        strokes.add(keyStrokesModel.get(i));
                    }

                    // the new macro gets an ID built from the current time
                    macro = new KeyboardMacro(unscramble("") + System.currentTimeMillis(), name, strokes,
                        iconCombo.getSelectedIndex() - 1, false, globalRadioButton.isSelected(), unscramble(""));
                    
                    try
                    {
                        info.setMacro(macro);
                        session.setPersistentData(info);
                    }
                    catch(Exception e2)
                    {
                        Trace.logError(unscramble(""), e2.getMessage(), e2);
                    }
                }
                
                // we actually created/edited a macro
                okPressed = true;
            }
        }
        else
        {
            // An empty or blank name is refused before anything else is checked, even when nothing
            // was modified.
            Message.show(this, resourceManager.getString(unscramble("")));
            macroNameField.requestFocus();
            return;
        }

        setVisible(false);
        dispose();        
    }

    /**
     * Closes without saving and leaves okPressed false, so wasOkPressed tells the caller that
     * nothing was stored.
     */
    private void jButtonCancel_actionPerformed(ActionEvent e)
    {
        setVisible(false);
        dispose();
    }

    private void jButtonHelp_actionPerformed(ActionEvent e)
    {
        Help.launchHelp(helpTopic, unscramble(""));
    }

    /**
     * True only if the OK handler built and stored a macro during this dialog's life.
     */
    public boolean wasOkPressed()
    {
        return okPressed;
    }
    
    /**
     * After creating, returns the macro built by the OK handler; after an edit, it still returns
     * the object passed to the constructor, not the rebuilt one that was stored.
     */
    public KeyboardMacro getMacro()
    {
        return macro;
    }

    /**
     * Appends a stroke from the keyboard panel, scrolls it into view and locks the keyboard type
     * combo.
     */
    private void addKeyStrokeToList(KeyStroke keyStroke)
    {
        keyStrokesModel.addElement(keyStroke);
        
        // scroll the list so that the last stroke is visible
        int visibleCount = keyStrokesList.getLastVisibleIndex() - keyStrokesList.getFirstVisibleIndex();
        // The range covers the last visibleCount + 1 cells; with 10 items and rows 0 to 6 visible,
        // visibleCount is 6 and cells 4 to 9 are scrolled into view, bringing the new last stroke
        // on screen.
        Rectangle rect = keyStrokesList.getCellBounds(keyStrokesModel.size() - visibleCount, keyStrokesModel.size() - 1);
        keyStrokesList.scrollRectToVisible(rect);
        
        // The list is never empty after adding, so this disables the combo and keeps the layout
        // fixed while strokes exist.
        keyboardTypeCombo.setEnabled(this.keyStrokesModel.isEmpty());
    }

    // the key buttons' listener reaches the dialog through these
    static boolean _access$1602(JDialogCreateEditMacro dialog, boolean value)
    {
        // Sets the modified flag on the given dialog and returns the value that was assigned.
        return dialog.modified = value;
    }

    static void _access$1700(JDialogCreateEditMacro dialog, KeyStroke keyStroke)
    {
        // Delegates to addKeyStrokeToList, so strokes added from outside go through the same
        // scrolling and combo locking.
        dialog.addKeyStrokeToList(keyStroke);
    }

    static JPanelMacroKeyboard _access$1800(JDialogCreateEditMacro dialog)
    {
        // Returns the panel that was last loaded successfully, or null if no keyboard has been
        // loaded yet.
        return dialog.keyboardPanel;
    }

    /**
     * Retrieve a list of all macro keyboard files. A config file is used
     * to define the mapping between the file name and the entry shown in the UI.
     */
    private void getMacroKeyboards()
    {
        // Fills keyboardTypes and the combo model together from one properties resource; any
        // failure is logged, and the entries read up to that point are kept.
        try
        {
        	InputStream inputStream = classForName(unscramble("")).getResourceAsStream(unscramble(""));
        
        	Properties properties = new Properties();
        	
        	properties.load( inputStream );
        	
        	// Properties is hash based, so the keys, and therefore the combo entries, come in no
        	// fixed order rather than in file order.
        	Enumeration enumeration = properties.keys();
        	
        	keyboardTypes = new Vector();
            
            while(enumeration.hasMoreElements())
            {
                String key = (String) enumeration.nextElement();
                String value = properties.getProperty(key);
                
                System.out.println(unscramble("") + key + unscramble("") + value);
                
                String stringSplit[] = value.split("");
                
                String fileName = null;
                String language = null;
                String description = null;
                
                for(int i=0; i < stringSplit.length; i++)
                {
                	// Each part is matched by its leading text, and the value is the rest of the
                	// part after a fixed number of characters; the description part is looked up
                	// as a resource key instead of being used directly.
                	if (stringSplit[i].startsWith( unscramble("") ))
                	{
                		fileName = stringSplit[i].substring(13);
                	}
                	else if (stringSplit[i].startsWith( unscramble("") ))
                	{
                		language = stringSplit[i].substring(9);
                	}
                	else if (stringSplit[i].startsWith( unscramble("") ))
                	{
                		String resourcePattern = stringSplit[i].substring(13);
                		description = resourceManager.getString(resourcePattern);
                	}
                }
                
                // An entry that lacks a file name, a language or a resolvable description is
                // skipped, so it never appears in the combo.
                if (description == null || language == null || fileName == null)
                	continue;
                	
                Trace.logInfo(unscramble(""), unscramble("") + description + unscramble("") + fileName + unscramble("") + language);
                
                KeyboardType type = new KeyboardType(fileName, description, language);
                
                // Adding to both collections in the same step keeps their indices aligned; the
                // constructor and the OK handler rely on this.
                keyboardTypes.add(type);
                this.keyboardTypesModel.addElement(type);
            }
            
            inputStream.close();
            
            properties.clear();
        }
        catch(Exception e)
        {
        	Trace.logError(unscramble(""), e.getMessage(), e);
        }
    }
    
    /**
     * Loads a macro keyboard based on the given filename.
     * @param fileName
     * @return true if the macro keyboard is successfully loaded, otherwise false.
     */
    private boolean loadMacroKeyboard(String fileName, String language)
    {
    	// Returns false only for an IOException or ExceptionRequestFailed, in which case the
    	// current panel stays in place; other exceptions reach the caller.
    	Trace.logInfo(unscramble(""), unscramble("") + fileName);
    	
    	// The file name is used as a class resource path by adding a fixed prefix, and the same
    	// path also selects the localization instance.
    	String localizationFileName = unscramble("") + fileName;
    	
        try
        {
            InputStream inputStream = classForName(unscramble("")).getResourceAsStream(localizationFileName);
            
            Properties properties = new Properties();
            
            properties.load( inputStream );
            
            Enumeration enumeration = properties.keys();
            
            while(enumeration.hasMoreElements())
            {
                Object key = enumeration.nextElement();
                Object value = properties.get(key);

                Trace.logInfo(unscramble(""), unscramble("") + key + unscramble("") + value);
            }
            
            inputStream.close();
            
            // Replaces the shared static localization before the panel is built, so the new panel
            // is created while it refers to this keyboard's file.
            localization = MacroKeyboardLocalization.getInstance( localizationFileName );
            
        	// The panel receives this dialog, and its key listener sends keystrokes and modified
        	// changes back through the static access methods.
        	this.keyboardPanel = new JPanelMacroKeyboard(this, properties, null);
        }
    	catch(IOException e)
        {
    		Trace.logError(unscramble(""), e.getMessage(), e);
    		return false;
        }
        catch(ExceptionRequestFailed erf)
        {
        	Trace.logError(unscramble(""), erf.getMessage(), erf);
        	return false;
        }
        
		// remove the previous keyboard panel
		Component components[] = keyboardHost.getComponents();
		
		// Removes only the first keyboard panel found; since each load adds exactly one, this
		// keeps one panel in the host.
		for(int i=0; i < components.length; i++)
		{
			if (components[i] instanceof JPanelMacroKeyboard)
			{
				keyboardHost.remove(components[i]);
				break;
			}
		}
		
    	keyboardHost.add(this.keyboardPanel);
		// The host uses a null layout, so the panel appears after these refresh and repaint calls
		// without any layout pass.
		keyboardHost.updateUI();
        keyboardHost.repaint();
		
        return true;
    }
    
    /**
     * Any typed character counts as a change, so OK will validate and save.
     */
    void jTextFieldMacroName_keyTyped(KeyEvent e)
    {
        modified = true;
    }
    
    /**
     * Runs for every item event without checking its state change, marks the macro modified and
     * loads the keyboard for the current selection.
     */
    void jComboBoxKeyboardType_itemStateChanged(ItemEvent e)
    {
        modified = true;
        
        if (keyboardTypeCombo.getSelectedIndex() >=0 )
        {
        	KeyboardType type = (KeyboardType) keyboardTypeCombo.getModel().getSelectedItem();
        	
        	boolean error = loadMacroKeyboard(type.fileName, type.language);
        	
        	// The variable holds the load result, true on success; when loading the chosen
        	// keyboard fails, the keyboard given by the fallback arguments is loaded instead.
        	if (!error)
        	{
        		error = loadMacroKeyboard(unscramble(""),
	        			unscramble(""));
        	}
        }
    }
    
    /**
     * Choosing any icon, including the leading text entry, marks the macro as changed.
     */
    void jComboBoxIcons_itemStateChanged(ItemEvent e)
    {
        modified = true;
    }        
    
    /**
     * Test Main
     */
     public static void main(String args[])
     {
        // use the system look and feel
        try
        {
            // Tries the platform look and feel, and gives up on the test run if it cannot be set.
            UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
        }
        catch(Exception e)
        {
        	Trace.logError(unscramble(""), e.getMessage(), e);
            return;
        }
        
        // Builds the dialog with no parent, session or macro, through the same path as the
        // no-argument constructor.
        JDialogCreateEditMacro dialog = new JDialogCreateEditMacro(null, null, null, "");
 
        dialog.setVisible(true);

        boolean finished = false;
        
        // Keeps the main thread sleeping in one-second steps; nothing in the loop sets finished.
        while(!finished)
        {
            try
            {
                Thread.sleep(1000);
            }
            catch(InterruptedException ie) { }
        }
     }

	 /**
	  * Loads a class by name, failing with a NoClassDefFoundError.
	  */
	 static Class classForName(String clazz)
	 {
		 // Turns the checked ClassNotFoundException into a NoClassDefFoundError, so the resource
		 // lookups that call this need no try block for it.
		 try
		 {
			 return Class.forName(clazz);
		 }
		 catch(ClassNotFoundException e)
		 {
			 throw new NoClassDefFoundError(e.getMessage());
		 }
	 }

	 /*
	  * Decodes a scrambled string constant.
	  */
	 private static String unscramble(String s)
	 {
		 // XORs each character with one of five keys picked by its position modulo 5; position 6
		 // gives 6 % 5 = 1 and key 44, and applying the method twice returns the input unchanged.
		 char[] cs = s.toCharArray();
		 int length = cs.length;
		 for (int i = 0; i < length; i++)
		 {
			 int index = i;
			 char c = cs[index];
			 int key;
			 switch (i % 5)
			 {
				 case 0:
					 key = 30;
					 break;
				 case 1:
					 key = 44;
					 break;
				 case 2:
					 key = 47;
					 break;
				 case 3:
					 key = 59;
					 break;
				 default:
					 key = 68;
					 break;
			 }
			 // The XOR works on the full 16-bit char, so characters of any value map one to one
			 // and the result has the same length as the input.
			 cs[index] = (char) (c ^ key);
		 }
		 return new String(cs);
	 }
}
