/*
 * A dialog that asks for a macro group name and whether the group is global or local, for either
 * creating a new group or renaming one. The constructor builds the layout through jbInit() and
 * then picks create or edit mode from whether the given original name is empty. The OK handler
 * trims and checks the name and records acceptance in okPressed. Callers read wasOKPressed(),
 * getMacroGroupName() and isGlobalGroup() after the dialog closes. Cancel, Escape and a rejected
 * name all leave okPressed false.
 */
package com.valtarex.video;

import com.valtarex.lib.gui.dialogs.JDialogCentered;
import com.valtarex.lib.gui.dialogs.Message;
import com.valtarex.lib.util.ResourceManager;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

/**
 * Dialog that allows the user to create a macro group with the given name.  wasOKPressed() returns true if the user selected OK to create
 * the group.  isGlobalGroup() returns true if the user selected to make the group global.
 */
public class JDialogCreateMacroGroup extends JDialogCentered
{
    /**
     * Shared by every instance and built once when the class loads. It supplies all the localized
     * button, label, title and message text.
     */
    static final ResourceManager resourceManager = ResourceManager.getManager(
            decode(""));

    private JPanel optionsPanel     = new JPanel();
    private JPanel nameRowPanel     = new JPanel();
    private JPanel buttonPanel      = new JPanel();

    private JButton helpButton      = new JButton();
    private JButton cancelButton    = new JButton();
    private JButton okButton        = new JButton();
    private JLabel nameLabel        = new JLabel();
    private JTextField nameField    = new JTextField();

    /**
     * Set to true only on the OK path that accepts the name. Every other way of closing the dialog
     * leaves it false.
     */
    private boolean okPressed       = false;

    private ApplianceSession session;
    private ApplianceSessionInfo sessionInfo;
    /**
     * A non-empty value puts the dialog in edit mode. That affects the title, the initial text
     * selection and the help topic.
     */
    private String originalName;
    /**
     * The help button is created and laid out only when this is non-null and non-empty.
     */
    private String helpId;

	private JRadioButton globalRadio = new JRadioButton();
	private JRadioButton localRadio = new JRadioButton();
	private ButtonGroup radioGroup = new ButtonGroup();

    GridBagLayout buttonLayout 		= new GridBagLayout();
    GridBagLayout nameLayout 		= new GridBagLayout();
    GridBagLayout optionsLayout 	= new GridBagLayout();

    public JDialogCreateMacroGroup()
    {
        this(null,"",null,null,null);
    }
    
    /**
     * C'tor
     *
     * @param dlg the parent dialog
     * @param originalName the original name of the group.  Blank for a new group.
     * @param sessionInfo the session info object for the session
     * @param session the appliance session
     * @param helpId the help ID
     */
    public JDialogCreateMacroGroup(JDialog dlg,String originalName,ApplianceSessionInfo sessionInfo,ApplianceSession session,String helpId)
    {
        super(dlg,"",false);
        this.sessionInfo = sessionInfo;
        this.session = session;
        this.originalName = originalName;
        this.helpId = helpId;

        // An exception from building or packing is printed and construction carries on, so the
        // dialog may be shown only partly built.
        try
        {
            setResizable(true);
            jbInit();
            pack();
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }

        nameField.setText(originalName);

        // Edit mode: the whole existing name is selected so the first keystroke replaces it.
        if (originalName.length() > 0)
        {
            setTitle(resourceManager.getString(strings[13]));
            nameField.setSelectionStart(0);
            nameField.setSelectionEnd(originalName.length());
        }
        else
        {
            setTitle(resourceManager.getString(strings[12]));
        }
        
        // Local is the default, so isGlobalGroup() is false unless the user picks the global
        // option.
        localRadio.setSelected(true);
        
        // Pressing Enter anywhere in the dialog runs the OK handler and its validation.
        getRootPane().setDefaultButton(okButton);
        nameField.requestFocus();
        // Resizing is locked only after pack() has given the dialog its natural size.
        setResizable(false);
    }
    //Component initialization
    void jbInit() throws Exception
    {
        optionsPanel.setLayout(optionsLayout);
        nameRowPanel.setLayout(nameLayout);
        buttonPanel.setLayout(buttonLayout);
        
        // This check has to match the one that adds helpButton to buttonPanel further down, or the
        // button would be set up but never shown.
        if ((helpId != null) && (helpId.length() > 0))
        {
            {
                String text = resourceManager.getString(strings[0]);
                if (text != null)
                {
                    if (text.length() > 0)
                    {
                        // The mnemonic is the first character of a resource string and is skipped
                        // when that string is null or empty.
                        helpButton.setMnemonic(text.charAt(0));
                    }
                }
                helpButton.setText(resourceManager.getString(strings[1]));
            }
            helpButton.addActionListener(
                new ActionListener()
                {
                    public void actionPerformed(ActionEvent evt)
                    {
                        jButtonHelp_actionPerformed(evt);
                    }
                }
                );
        }

        cancelButton.setText(resourceManager.getString(strings[3]));
        cancelButton.addActionListener(
            new ActionListener()
            {
                public void actionPerformed(ActionEvent evt)
                {
                    jButtonCancel_actionPerformed(evt);
                }
            }
            );
        okButton.setText(resourceManager.getString(strings[6]));
        okButton.addActionListener(
            new ActionListener()
            {
                public void actionPerformed(ActionEvent evt)
                {
                    jButtonOK_actionPerformed(evt);
                }
            }
            );

        nameLabel.setText(resourceManager.getString(strings[8]));

        nameField.setMinimumSize(new Dimension(100, 27));
        nameField.setPreferredSize(new Dimension(200, 27));
        // The listener is on the dialog itself rather than on the text field, and it routes typed
        // keys to this_keyTyped for Escape handling.
        addKeyListener(
            new KeyAdapter()
            {
                public void keyTyped(KeyEvent evt)
                {
                    this_keyTyped(evt);
                }
            }
            );
        globalRadio.setText(strings[9]);
        globalRadio.setBounds(new Rectangle(34, 71, 75, 28));
        localRadio.setText(strings[2]);
        localRadio.setBounds(new Rectangle(137, 71, 91, 28));
        globalRadio.setText(strings[5]);
        localRadio.setText(strings[7]);
        getContentPane().add(optionsPanel,  strings[4]);
        // optionsPanel has three rows. Row 0 holds the name label and field, row 1 holds the two
        // radio buttons side by side, and row 2 holds the button strip spanning both columns.
        optionsPanel.add(nameRowPanel, new GridBagConstraints(0, 0, 2, 1, 1.0, 1.0
                ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(12, 12, 0, 11), 0, -1));
        if ((helpId != null) && (helpId.length() > 0))
        {
        	buttonPanel.add(helpButton, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0
        			,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 12, 0, 0), 0, 0));
        }
        buttonPanel.add(cancelButton, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0
                ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 12, 0, 0), 0, 0));
        // OK is in column 0, to the left of Cancel (column 1) and Help (column 2). Its 125-pixel
        // left inset pushes the button group toward the right edge.
        buttonPanel.add(okButton, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
                ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 125, 0, 0), 0, 0));
        optionsPanel.add(globalRadio, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
                ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(17, 25, 0, 0), 49, -2));
        optionsPanel.add(localRadio, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0
                ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(17, 0, 0, 30), 66, -2));
        nameRowPanel.add(nameField, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0
                ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 1, 0, 0), 52, 0));
        nameRowPanel.add(nameLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
                ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(1, 1, 0, 159), 0, 0));
        optionsPanel.add(buttonPanel, new GridBagConstraints(0, 2, 2, 1, 1.0, 1.0
                ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(25, 12, 11, 11), 0, 0));

    	// Grouping the radios makes the global and local choices mutually exclusive.
    	radioGroup.add(globalRadio);
    	radioGroup.add(localRadio);


    }

    void jButtonOK_actionPerformed(ActionEvent e)
    {
        // The trimmed name is written back into the field, so getMacroGroupName() later returns it
        // without surrounding spaces.
        String name = nameField.getText().trim();
        nameField.setText(name);
        boolean tryingToCreate = true;
        if (name.length() > 0)
        {
            // For example, a 33-character name shows the length message and keeps the dialog open
            // with the caret at the end, while a 32-character name is accepted.
            if (name.length() > 32)
            {
                Message.show(this, resourceManager.getString(strings[11]));
                nameField.requestFocus();
                nameField.setCaretPosition(name.length());
                return;
            }
            else
            {
                if (name.compareToIgnoreCase(originalName) == 0)
                {
//                  editing, the name stayed the same, so it's ok
                    okPressed = true;
                    setVisible(false);
                    dispose();
                    return;
                }
                // okPressed is set before dispose(), so a caller waiting for the dialog to close
                // sees the result.
                okPressed = true;
                setVisible(false);
                dispose();
                return;
            }
        }
        else
        {
            // An empty or all-blank name shows a message and leaves the dialog open with focus
            // back on the field.
            Message.show(this, resourceManager.getString(strings[10]));
            tryingToCreate = false;
        }
        if (!tryingToCreate)
        {
            nameField.requestFocus();
        }
    }

    void jButtonCancel_actionPerformed(ActionEvent e)
    {
        // Closing here leaves okPressed false, so callers treat the dialog as cancelled.
        setVisible(false);
        dispose();
    }

    void jButtonHelp_actionPerformed(ActionEvent e)
    {
        // The help topic depends on the mode: one string for editing an existing name, another for
        // creating a new one.
        Help.launchHelp(helpId,(originalName.length() > 0) ? strings[14] : strings[15]);
    }

    public final boolean wasOKPressed()
    {
        return okPressed;
    }

    public String getMacroGroupName()
    {
        // This reads the field directly, so the value is trimmed only after the OK handler has
        // run.
        return nameField.getText();
    }

    /**
     * 
     * @return true if the group should be global.
     */
    public boolean isGlobalGroup()
    {
    	return globalRadio.isSelected();
    }

    void this_keyTyped(KeyEvent evt)
    {
        // 27 is the Escape character, which closes the dialog the same way Cancel does.
        if (evt.getKeyChar() == 27)
        {
            setVisible(false);
            dispose();
        }
    }

    /**
     * Reverses the XOR encoding of the embedded strings.
     */
    private static String decode(String encoded)
    {
        // Each character is XORed with a key chosen by its index modulo 5. For example, index 6
        // gives 6 % 5 = 1 and so key 65. Because XOR undoes itself, applying the same keys again
        // gives back the input. The result is interned.
        char[] chars = encoded.toCharArray();
        for (int index = 0; index < chars.length; index++)
        {
            int key;
            switch (index % 5)
            {
                case 0:
                    key = 19;
                    break;
                case 1:
                    key = 65;
                    break;
                case 2:
                    key = 85;
                    break;
                case 3:
                    key = 44;
                    break;
                default:
                    key = 18;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
        }
        return new String(chars).intern();
    }

	/**
	 * The entries are looked up by fixed index throughout the dialog. The table is filled during
	 * class initialization, before any constructor can use it.
	 */
	private static final String[] strings = new String[] {
		decode(""),
		decode(""),
		decode(""),
		decode(""),
		decode(""),
		decode(""),
		decode(""),
		decode(""),
		decode(""),
		decode(""),
		decode(""),
		decode(""),
		decode(""),
		decode(""),
		decode(""),
		decode("")
	};
}
