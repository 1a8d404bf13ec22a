/*
 * Builds a Swing panel for managing users: a scrollable user table with a column of Add, Modify
 * and Delete buttons to its right, and, in full mode, an Unlock button and a lockout row below the
 * table. All visible text is fetched from a static ResourceManager using keys held in the static
 * strings array, which is filled once when the class loads. Each button's listener forwards its
 * event to one method of the UsersPanelController, so this class only lays out widgets and hands
 * every action on. Getters expose the table, buttons and lockout widgets so other code can read
 * and change their state.
 */
package com.valtarex.avworks.nmm.common;

import com.valtarex.lib.gui.components.JTableValtarex;
import com.valtarex.lib.gui.components.JTextFieldValtarex;
import com.valtarex.lib.util.ResourceManager;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.UIManager;
import javax.swing.border.TitledBorder;

public class JPanelUsersSettings extends JPanel
{
	/**
	 * Shared by all instances and set once in the static initializer, so every panel reads its
	 * labels from the same resource bundle.
	 */
	static ResourceManager resources;
	
	/**
	 * Chosen at construction and read only by jbInit, so changing it later does not add or remove
	 * the lockout widgets.
	 */
	private boolean fullMode = false;
	
	GridBagLayout mainLayout = new GridBagLayout();
	JScrollPane userTableScrollPane = new JScrollPane();
	JPanel buttonPanel = new JPanel();
	JTableValtarex userTable = new JTableValtarex(1);
	GridBagLayout buttonLayout = new GridBagLayout();
	
	JPanel lockoutPanel = new JPanel();
	GridBagLayout lockoutLayout = new GridBagLayout();
	TitledBorder lockoutBorder;
	JCheckBox lockoutCheckBox = new JCheckBox();
	JLabel durationLabel = new JLabel();
	JTextField durationTextField = new JTextFieldValtarex();
	JLabel durationHintLabel = new JLabel();
	
	JButton unlockButton = new JButton();
	JButton deleteButton = new JButton();
	JButton modifyButton = new JButton();
	JButton addButton = new JButton();
	
	/**
	 * Receives every button action; this class never checks it, so a controller passed in is used
	 * as given.
	 */
	protected UsersPanelController controller;
	
	/**
	 * Filled by position, and callers index it directly: 0, 1, 3, 4, 5, 7, 9, 10 and 11 are
	 * resource keys, 2 is a font name, and 6 and 8 are UIManager colour keys.
	 */
	private static final String[] strings;

	static
	{
		String[] encoded = {
			"", "", "", "", "", "", "", "", "", "", "", ""
		};
		strings = new String[encoded.length];
		for (int index = 0; index < encoded.length; index++) {
			strings[index] = decode(encoded[index]);
		}
		resources = ResourceManager.getManager(decode(""));
	}

	// Strings are stored XOR-encoded with a repeating five-value key.
	private static String decode(String encoded)
	{
		char[] chars = encoded.toCharArray();
		for (int index = 0; index < chars.length; index++) {
			int key;
			switch (index % 5) {
				case 0:
					key = 95;
					break;
				case 1:
					key = 21;
					break;
				case 2:
					key = 5;
					break;
				case 3:
					key = 18;
					break;
				default:
					key = 5;
					break;
			}
			chars[index] = (char) (chars[index] ^ key);
		}
		// Interning returns the pooled instance, so equal decoded strings share one object.
		return new String(chars).intern();
	}

	public JPanelUsersSettings()
	{
		// Starts in full mode with no controller attached.
		this(null, true);
	}
	
	public JPanelUsersSettings(UsersPanelController controller, boolean fullMode)
	{
		// Any exception from jbInit is rethrown unchecked with a localized message, so callers
		// need no throws clause.
		try {
			this.controller = controller;
			this.fullMode = fullMode;
			jbInit();
		} catch (Exception e) {
			throw new RuntimeException(resources.getString(strings[11]), e);
		}
	}

	private void jbInit() throws Exception {
		setLayout(mainLayout);
		buttonPanel.setLayout(buttonLayout);
		
		if(fullMode)
		{
			// The border starts with an empty title; the localized title is set a few lines later.
			lockoutBorder = new TitledBorder("");
			lockoutPanel.setLayout(lockoutLayout);
			lockoutPanel.setBorder(lockoutBorder);
			
			unlockButton.setText(resources.getString(strings[4]));
			unlockButton.addActionListener(
				new ActionListener()
				{
					public void actionPerformed(ActionEvent event)
					{
						m_jbUnlockButton_actionPerformed(event);
					}
				});
			
			lockoutBorder.setTitle(resources.getString(strings[3]));
			
			lockoutCheckBox.setText(resources.getString(strings[5]));
		
			durationTextField.setFont(new java.awt.Font(strings[2], 0, 12));
			durationTextField.setBorder(BorderFactory.createLoweredBevelBorder());
			durationTextField.setEditable(true);
			// The field is editable but starts disabled, and nothing in this class enables it.
			durationTextField.setEnabled(false);
			
			durationLabel.setText(resources.getString(strings[0]));
			
			durationHintLabel.setText(resources.getString(strings[10]));
		}
		
		deleteButton.setText(resources.getString(strings[7]));
		deleteButton.addActionListener(
			new ActionListener()
			{
				public void actionPerformed(ActionEvent event)
				{
					m_jbDeleteButton_actionPerformed(event);
				}
			});
		
		modifyButton.setText(resources.getString(strings[9]));
		modifyButton.addActionListener(
			new ActionListener()
			{
				public void actionPerformed(ActionEvent event)
				{
					m_jbModifyButton_actionPerformed(event);
				}
			});
		
		addButton.setText(resources.getString(strings[1]));
		addButton.addActionListener(
			new ActionListener()
			{
				public void actionPerformed(ActionEvent event)
				{
					m_jbAddButton_actionPerformed(event);
				}
			});
		
		userTable.setBackground(UIManager.getColor(strings[8]));
		userTableScrollPane.getViewport().setBackground(UIManager.getColor(strings[6]));
		// Asks for 300 by 300 pixels; the layout may still stretch or shrink the pane.
		userTableScrollPane.setPreferredSize(new Dimension(300, 300));
		
		// Weights of 1.0 on both axes give the table all spare room, so the button column keeps
		// its natural width.
		this.add(userTableScrollPane, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0,
				GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 5, 0, 5), 0, 0));
		
		userTableScrollPane.getViewport().add(userTable, null);
		
		// NONE fill with NORTHWEST anchor keeps the buttons at the top right instead of stretching
		// to the table's height.
		this.add(buttonPanel, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0,
				GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5, 10, 0, 15), 0, 0));
		
		buttonPanel.add(addButton, new GridBagConstraints(0, 0, 1, 1, 
			1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(5, 0, 5, 0), 0, 0));
		buttonPanel.add(modifyButton, new GridBagConstraints(0, 1, 1, 1, 
			1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(5, 0, 5, 0), 0, 0));
		buttonPanel.add(deleteButton, new GridBagConstraints(0, 2, 1, 1, 
			1.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL, new Insets(5, 0, 5, 0), 0, 0));
		// Outside full mode the unlock button is never added, though getUnlockButton still returns
		// it.
		if(fullMode)
			buttonPanel.add(unlockButton, new GridBagConstraints(0, 3, 1, 1, 
				1.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL, new Insets(5, 0, 5, 0), 0, 0));
		
		if(fullMode)
		{
			// Grid row 2 is used with row 1 left empty; GridBagLayout ignores empty rows, so the
			// lockout row sits directly under the table.
			this.add(lockoutPanel, new GridBagConstraints(0, 2, 1, 1, 
				1.0, 0.0, GridBagConstraints.SOUTHWEST, GridBagConstraints.HORIZONTAL, new Insets(10, 5, 10, 5), 0, 0));
			
			lockoutPanel.add(durationLabel, new GridBagConstraints(1, 0, 1, 1, 
				0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 0, 5), 0, 0));
			
			lockoutPanel.add(durationTextField, new GridBagConstraints(2, 0, 1, 1, 
				1.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL, new Insets(6, 0, 6, 0), 0, 0));
			
			lockoutPanel.add(lockoutCheckBox, new GridBagConstraints(0, 0, 1, 1, 
				1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 0, 0), 0, 0));
			
			// Columns run checkbox 0, label 1, field 2, hint 3, with the field and hint taking the
			// spare width.
			lockoutPanel.add(durationHintLabel, new GridBagConstraints(3, 0, 1, 1, 
				1.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 0, 5), 0, 0));
		}
		
	}
	/**
	 * Each handler passes the raw Swing event to the controller without reading it.
	 */
	void m_jbModifyButton_actionPerformed(ActionEvent event) {
		controller.modifyAction(event);
	}

	void m_jbDeleteButton_actionPerformed(ActionEvent event) {
		controller.deleteAction(event);
	}

	void m_jbAddButton_actionPerformed(ActionEvent event) {
		controller.addAction(event);
	}

	void m_jbUnlockButton_actionPerformed(ActionEvent event) {
		controller.unlockAction(event);
	}
	
	/**
	 * Returned as a plain JTable, so callers cannot reach JTableValtarex methods without a cast.
	 */
	public JTable getUserTable()
	{
		return userTable;
	}

	public JButton getAddButton()
	{
		return addButton;
	}

	/**
	 * Outside full mode this button has no text, no listener and is not shown.
	 */
	public JButton getUnlockButton()
	{
		return unlockButton;
	}

	public JButton getModifyButton()
	{
		return modifyButton;
	}
	
	public JButton getDeleteButton()
	{
		return deleteButton;
	}
	
	/**
	 * Outside full mode this field and the lockout checkbox exist but were never configured or
	 * added to the panel.
	 */
	public JTextField getDurationTextField()
	{
		return durationTextField;
	}
	
	public JCheckBox getLockoutCheckBox()
	{
		return lockoutCheckBox;
	}

	public JScrollPane getUserTableScrollPane()
	{
		return userTableScrollPane;
	}
}
