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
 * A dialog to let user copy a macro or macro group.
 *
 * Allows the user to type in a name and select if it is a global or local macro.
 */
public class JDialogCopy extends JDialogCentered
{
	static ResourceManager resources;
	
	static
	{
		resources = ResourceManager.getManager(zkmToString(""));
	}
	
	/**
	 * Unused resource key.
	 */
	 static String unusedKey = zkmToString("");
	
	JPanel mainPanel = new JPanel();
	JPanel fieldPanel = new JPanel();
	JPanel radioPanel = new JPanel();
	JPanel buttonPanel = new JPanel();
	JLabel nameLabel = new JLabel();
	JTextField nameField = new JTextField();
	TitledBorder placeholderBorder = new TitledBorder("");
	TitledBorder radioBorder = new TitledBorder("");
	JButton okButton = new JButton();
	JButton cancelButton = new JButton();
	JButton helpButton = new JButton();
	JRadioButton localRadio = new JRadioButton();
	JRadioButton globalRadio = new JRadioButton();

	GridBagLayout radioLayout = new GridBagLayout();
	GridBagLayout buttonLayout = new GridBagLayout();
	GridBagLayout fieldLayout = new GridBagLayout();
	GridBagLayout mainLayout = new GridBagLayout();
	ButtonGroup radioGroup = new ButtonGroup();

	private ApplianceSession session;
	private boolean isMacro = false;
	private KeyboardMacro macro = null;
	private KeyboardMacroGroup group = null;
	private boolean okPressed = false;
	private String helpTopic = null;

	/**
	 * Constructs the JDialogCopy for a macro.
	 *
	 * @param parent The parent of the JDialogCopy.
	 * @param macro	 The macro this dialog is copying.
	 * @param session The session for this dialog.
	 * @param helpTopic The help topic to use if the user clicks the Help button.
	 */
	public JDialogCopy(Frame parent, KeyboardMacro macro, ApplianceSession session, String helpTopic)
	{
		super(parent, "", false);
		this.session = session;
		this.helpTopic = helpTopic;
		isMacro = true;
		this.macro = macro;
	
		try
		{
			jbInit();
			pack();
		}
		catch ( Exception e )
		{
			e.printStackTrace();
		}
		this.getRootPane().setDefaultButton( okButton );
	}

	/**
	 * Constructs the JDialogCopy for a macro group.
	 *
	 * @param parent The parent of the JDialogCopy.
	 * @param group	 The macro group this dialog is copying.
	 * @param session The session for this dialog.
	 * @param helpTopic The help topic to use if the user clicks the Help button.
	 */
	public JDialogCopy(Frame parent, KeyboardMacroGroup group, ApplianceSession session, String helpTopic)
	{
		super(parent, "", false);
		this.session = session;
		this.helpTopic = helpTopic;
		isMacro = false;
		this.group = group;
				
		try
		{
			jbInit();
			pack();
		}
		catch ( Exception e )
		{
			e.printStackTrace();
		}
		this.getRootPane().setDefaultButton( okButton );
	}

	/**
	 * Default constructor.
	 */
	public JDialogCopy()
	{
		this(null, (KeyboardMacro)null, null, "");
	}

	/**
	 *  Initializes the user interface for the JDialogCopy.
	 */
    private void jbInit() throws Exception
    {		
		mainPanel.setLayout( mainLayout );
		fieldPanel.setLayout( fieldLayout );
		radioPanel.setBorder( radioBorder );
		radioPanel.setLayout( radioLayout );
		buttonPanel.setLayout( buttonLayout );
		if (isMacro)
		{
			nameLabel.setText(resources.getString(zkmToString("")));
			radioBorder.setTitle(resources.getString(zkmToString("")));
			this.setTitle(resources.getString(zkmToString("")));
		}
		else
		{
			nameLabel.setText(resources.getString(zkmToString("")));
			radioBorder.setTitle(resources.getString(zkmToString("")));
			this.setTitle(resources.getString(zkmToString("")));
		}
		okButton.setText(resources.getString(zkmToString("")));
		okButton.addActionListener(new JDialogCopy_jButtonOK_actionAdapter(this));
		
		cancelButton.setText(resources.getString(zkmToString("")));
		cancelButton.addActionListener(new JDialogCopy_jButtonCancel_actionAdapter(this));
				
		if (helpTopic != null)
		{
			int len = helpTopic.length();
			if (len > 0)
			{
				helpButton.setText(resources.getString(zkmToString("")));
				helpButton.addActionListener(new JDialogCopy_jButtonHelp_actionAdapter(this));
			}
		}
		radioGroup.add(localRadio);  
		radioGroup.add(globalRadio);
		localRadio.setText(resources.getString(zkmToString("")));
		globalRadio.setText(resources.getString(zkmToString("")));
		if (session.canUserEditGlobals() == false)
		{
			localRadio.setSelected(true);
			localRadio.setEnabled(false);
			globalRadio.setEnabled(false);
		}
		else if (isMacro == false)
		{
			// if its a global group, set the default radio button to global.
			// otherwise we'll leave the default so that its local.
			boolean isGlobalRadio = false;
			boolean isGlobalGroup = group.isGlobalGroup();
			if (isGlobalGroup == false)
			{
				// check the local group for macros that are not global.
				String macroIDs[] = group.getMacrosIDsInGroup();
				ApplianceSessionInfo data = session.getPersistentDataReference();
				for (int i = 0; i < macroIDs.length; i++)
				{
					KeyboardMacro currentMacro = data.getMacro(macroIDs[i]);
					if (currentMacro.isGlobalMacro() == false)
					{
						// there is a local macro in the group so the
						// copy is forced to be local.
						isGlobalRadio = true;
						break;
					}
				}
			}
			if (isGlobalRadio == true)
			{
				localRadio.setSelected(true);
				localRadio.setEnabled(false);
				globalRadio.setEnabled(false);
			}
			else
			{
				localRadio.setSelected(group.isGlobalGroup() == false);
				globalRadio.setSelected(group.isGlobalGroup());
			}
		}
		else
		{
			// default the selection to the macro's scope.
			localRadio.setSelected(macro.isGlobalMacro() == false);
			globalRadio.setSelected(macro.isGlobalMacro());
		}
		this.getContentPane().add(mainPanel);
		mainPanel.add(fieldPanel, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0
			,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(10, 5, 0, 5), 0, 3));
		fieldPanel.add(nameLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 21, 0, 154), 100, 4));
		fieldPanel.add(nameField, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 21, 5, 40), 316, -2));	
		if (helpTopic != null)
		{
			if (helpTopic.length() > 0)
			{
				buttonPanel.add(helpButton, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0
							,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 33, 9, 53), 18, 5));
			}
		}
		buttonPanel.add(cancelButton, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0
			,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 10, 9, 0), 6, 5));
		buttonPanel.add(okButton, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
			,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 9, 10), 24, 5));
		
		// the scope radio buttons are only shown for application type 2.
		if (session.getApplication() == 2)
		{
			radioPanel.add(globalRadio, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0
				,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(-2, 7, 7, 12), 14, 0));
			radioPanel.add(localRadio, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
				,GridBagConstraints.CENTER,GridBagConstraints.NONE, new Insets(-2, 18, 7, 0), 8, 0));
			mainPanel.add(radioPanel, new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0
				,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 111, 0, 112), 0, 0));
		}
		mainPanel.add(buttonPanel, new GridBagConstraints(0, 2, 2, 1, 1.0, 1.0
			,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(20, 0, 14, 0), 0, 0));
    }

	/**
	 * Called when user presses OK button
	 *
	 * @param event The event for this JButton being pushed.
	 */
	void jButtonOK_actionPerformed(ActionEvent event)
	{
		okPressed = true;
		// if they didn't enter a name.
		if ( nameField.getText().length() == 0 )
		{
			if (isMacro)
			{
				Message.show(null, resources.getString(zkmToString("")));
			}
			else
			{
				Message.show(null, resources.getString(zkmToString("")));
			}
		}
		else
		{
			ApplianceSessionInfo data;
			KeyboardMacro newMacro;
			KeyboardMacroGroup newGroup;
			if (isMacro)
			{
				// tell the user its a duplicate and ask for another again.
				data = session.getPersistentDataReference();	
				if (data.doesMacroNameExist(nameField.getText()) == true)
				{
					Object arguments[] = { nameField.getText() };
					Message.show(null, MessageFormat.format(resources.getString(zkmToString("")), arguments));
					return;
				}
				else
				{
					data = session.getPersistentData();
				}
		
				newMacro = new KeyboardMacro(macro, true);
				newMacro.setName(nameField.getText());
				newMacro.setGlobalMacro(globalRadio.isSelected());
				data.setMacro(newMacro);
				session.setPersistentData(data);
			}
			else
			{
				// tell the user its a duplicate and ask for another again.
				data = session.getPersistentDataReference();	
				if (data.doesMacroGroupNameExist(nameField.getText()) == true)
				{
					Object arguments[] = { nameField.getText() };
					Message.show(null, MessageFormat.format(resources.getString(zkmToString("")), arguments));
					return;
				}
				else
				{
					data = session.getPersistentData();
				}
		
				newGroup = new KeyboardMacroGroup(group, true);
				newGroup.setName(nameField.getText());
				newGroup.setGlobalGroup(globalRadio.isSelected());
				try
				{
					data.saveMacroGroup(newGroup);
					session.setPersistentData(data);
				}
				catch ( ExceptionRequestFailed e )
				{
					// the failure is ignored; the dialog closes anyway.
				}
			}
			setVisible( false );
			dispose();
		}
	}

	/**
	 * Called when user presses Cancel button
	 *
	 * @param event The event for this JButton being pushed.
	 */
	void jButtonCancel_actionPerformed(ActionEvent event)
	{
		setVisible( false );
		dispose();
	}

	/**
	 * Called when user presses Help button
	 *
	 * @param event The event for this JButton being pushed.
	 */
	void jButtonHelp_actionPerformed(ActionEvent event)
	{
		String topicID = "";
		if (isMacro)
		{
			topicID = zkmToString("");
		}
		else
		{
			topicID = zkmToString("");
		}
		Help.launchHelp(helpTopic, topicID);
	}

	/** 
	 * Returns if the ok button was pressed.
	 */
	public boolean wasOkPressed()
	{
		return(okPressed);
	}
	
	private static String zkmToString(String s)
	{
		char chars[] = s.toCharArray();
		int length = chars.length;
		for (int i = 0; i < length; i++) {
			switch (i % 5)
			{
			case 0:
				chars[i] = (char)((int)chars[i] ^ (int)8);
				break;

			case 1:
				chars[i] = (char)((int)chars[i] ^ (int)11);
				break;

			case 2:
				chars[i] = (char)((int)chars[i] ^ (int)47);
				break;

			case 3:
				chars[i] = (char)((int)chars[i] ^ (int)91);
				break;

			case 4:
				chars[i] = (char)((int)chars[i] ^ (int)124);
				break;
			}
		}
    	return new String(chars);
	}
}

class JDialogCopy_jButtonOK_actionAdapter implements java.awt.event.ActionListener
{
	JDialogCopy adaptee;

	JDialogCopy_jButtonOK_actionAdapter(JDialogCopy adaptee)
	{
		this.adaptee = adaptee;
	}

	public void actionPerformed(ActionEvent e)
	{
		adaptee.jButtonOK_actionPerformed(e);
	}
}

class JDialogCopy_jButtonCancel_actionAdapter implements java.awt.event.ActionListener
{
	JDialogCopy adaptee;

	JDialogCopy_jButtonCancel_actionAdapter(JDialogCopy adaptee)
	{
		this.adaptee = adaptee;
	}

	public void actionPerformed(ActionEvent e)
	{
		adaptee.jButtonCancel_actionPerformed(e);
	}
}

class JDialogCopy_jButtonHelp_actionAdapter implements java.awt.event.ActionListener
{
	JDialogCopy adaptee;

	JDialogCopy_jButtonHelp_actionAdapter(JDialogCopy adaptee)
	{
		this.adaptee = adaptee;
	}

	public void actionPerformed(ActionEvent e)
	{
		adaptee.jButtonHelp_actionPerformed(e);
	}
}
