/*
 * Collects a macro group name and a global-or-local choice in a non-modal dialog, and lets the
 * caller read the result after it closes. The constructor stores its arguments and builds the
 * layout through jbInit. It then either fills in and selects an existing name or starts with an
 * empty field for a new one. Four small listener classes route Help, Cancel, OK and typed keys
 * back to the package-private handler methods here. The OK handler trims and checks the name, sets
 * okPressed and disposes the dialog; callers then read wasOKPressed, getMacroGroupName and
 * isGlobalGroup.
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
import java.awt.event.KeyEvent;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

public class JDialogCreateMacroGroup extends JDialogCentered {

	/**
	 * Shared by all instances; titles, button and label texts and the error messages are looked up
	 * here.
	 */
	static final ResourceManager resources = ResourceManager
			.getManager(decode(""));

	private JPanel mainPanel = new JPanel();

	private JPanel textPanel = new JPanel();

	private JPanel buttonPanel = new JPanel();

	private JButton helpButton = new JButton();

	private JButton cancelButton = new JButton();

	private JButton okButton = new JButton();

	private JLabel nameLabel = new JLabel();

	private JTextField nameField = new JTextField();

	/**
	 * Set to true only when OK accepts a non-empty name of at most 32 characters; Cancel and
	 * Escape leave it false.
	 */
	private boolean okPressed = false;

	private ApplianceSessionInfo sessionInfo;

	private ApplianceSession session;

	/**
	 * Empty means a new group and non-empty an existing one; this choice picks both the dialog
	 * title and the help subject.
	 */
	private String originalName;

	/**
	 * Null or empty leaves the Help button out entirely, because jbInit neither wires nor adds it.
	 */
	private String helpTopic;

	private JRadioButton globalRadio = new JRadioButton();

	private JRadioButton localRadio = new JRadioButton();

	private ButtonGroup radioGroup = new ButtonGroup();

	GridBagLayout buttonPanelLayout = new GridBagLayout();

	GridBagLayout textPanelLayout = new GridBagLayout();

	GridBagLayout mainPanelLayout = new GridBagLayout();

	/** Creates the dialog for entering a macro group name. */
	public JDialogCreateMacroGroup(JDialog parent, String name,
			ApplianceSessionInfo sessionInfo, ApplianceSession session,
			String helpTopic) {
		// Call the parent constructor
		super(parent, "", false); // Do not show the dialog as modal.

		this.sessionInfo = sessionInfo;
		this.session = session;
		// The name must not be null, because its length is read below; the no-argument constructor
		// passes an empty name and null for everything else.
		this.originalName = name;
		this.helpTopic = helpTopic;

		// A failure while building the layout is printed, and construction still goes on with
		// whatever was built.
		try {
			setResizable(true);
			jbInit();
			pack();
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		// Set the initial name text.
		if (originalName.length() > 0) { // An existing name was given.
			setTitle(resources.getString(decode("")));
			// Set the current group name
			nameField.setText(originalName);
			// Select the name in case they want to just type a new one.
			nameField.setSelectionStart(0);
			// Selecting the whole text lets the first keystroke replace it; for the name "Video"
			// the selection runs from 0 to 5.
			nameField.setSelectionEnd(originalName.length());
		} else
		// No name was given.
		{
			setTitle(resources.getString(decode("")));
			// Start with empty new name.
			nameField.setText(""); //$NON-NLS-1$
		}

		// Local is the starting choice, so isGlobalGroup returns false unless the user picks the
		// global button.
		localRadio.setSelected(true);

		// Set the OK button as default
		getRootPane().setDefaultButton(okButton);

		nameField.requestFocus();
		setResizable(false);
	}

	public JDialogCreateMacroGroup() {
		this(null, "", null, null, null);
	}

	/**
	 * Builds the panels and wires the listeners; the constructor calls it before filling the name
	 * field, and both help checks below use the same test, so the button is wired and placed
	 * together.
	 */
	void jbInit() throws Exception {
		mainPanel.setLayout(mainPanelLayout);
		textPanel.setLayout(textPanelLayout);
		buttonPanel.setLayout(buttonPanelLayout);

		if ((helpTopic != null) && (helpTopic.length() > 0)) {
			String keyText = resources.getString(decode(""));
			if (keyText != null && keyText.length() > 0) {
				// The mnemonic is the first character of the resource text; a null or empty text
				// leaves the button without one.
				helpButton.setMnemonic(keyText.charAt(0));
			}
			helpButton.setText(resources.getString(decode("")));
			helpButton.addActionListener(new JDialogCreateMacroGroup$1(this));
		}

		cancelButton.setText(resources.getString(decode("")));
		cancelButton.addActionListener(new JDialogCreateMacroGroup$2(this));

		okButton.setText(resources.getString(decode("")));
		okButton.addActionListener(new JDialogCreateMacroGroup$3(this));

		nameLabel.setText(resources.getString(decode("")));

		nameField.setMinimumSize(new Dimension(100, 27));
		nameField.setPreferredSize(new Dimension(200, 27));

		// Allow the escape key to cancel the dialog
		addKeyListener(new JDialogCreateMacroGroup$4(this));

		globalRadio.setText(decode(""));
		globalRadio.setBounds(new Rectangle(34, 71, 75, 28));
		localRadio.setText(decode(""));
		localRadio.setBounds(new Rectangle(137, 71, 91, 28));
		globalRadio.setText(decode(""));
		localRadio.setText(decode(""));
		this.getContentPane().add(mainPanel, decode(""));

		mainPanel.add(textPanel, new GridBagConstraints(0, 0, 2, 1, 1.0, 1.0,
				GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(
						12, 12, 0, 11), 0, -1));

		// The buttons sit in one row ordered by gridx: OK at 0, Cancel at 1 and Help at 2 when
		// present; OK's 125-pixel left inset pushes the group to the right.
		if ((helpTopic != null) && (helpTopic.length() > 0))
			buttonPanel.add(helpButton, new GridBagConstraints(2, 0, 1, 1, 0.0,
					0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE,
					new Insets(0, 12, 0, 0), 0, 0));

		buttonPanel.add(cancelButton, new GridBagConstraints(1, 0, 1, 1, 0.0,
				0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE,
				new Insets(0, 12, 0, 0), 0, 0));
		buttonPanel.add(okButton, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
				GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(
						0, 125, 0, 0), 0, 0));

		mainPanel.add(globalRadio, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
				GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(
						17, 25, 0, 0), 49, -2));
		mainPanel.add(localRadio, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0,
				GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(
						17, 0, 0, 30), 66, -2));

		textPanel.add(nameField, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
				new Insets(0, 1, 0, 0), 52, 0));
		textPanel.add(nameLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(1,
						1, 0, 159), 0, 0));
		mainPanel.add(buttonPanel, new GridBagConstraints(0, 2, 2, 1, 1.0, 1.0,
				GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(
						25, 12, 11, 11), 0, 0));

		// Putting both radios in one group makes them exclusive, so selecting one clears the
		// other.
		radioGroup.add(globalRadio);
		radioGroup.add(localRadio);
	}

	void jButtonOK_actionPerformed(ActionEvent e) {
		String macroName = nameField.getText().trim();
		// Writing the trimmed text back means getMacroGroupName later returns it trimmed; for "
		// News " the field becomes "News", with length 4, which passes.
		nameField.setText(macroName);
		// Check for the correct group name length.
		if (macroName.length() > 0) {
			// Verify text entered as being too long or equal to original name.
			boolean invalidName;
			// Check for text entered is too long.
			if (macroName.length() > 32) {
				// A 33-character name lands here, while exactly 32 is accepted; the dialog stays
				// open with the caret after the last character so the user can shorten the name.
				Message
						.show(
								this,
								resources
										.getString(decode("")));
				nameField.requestFocus();
				nameField.setCaretPosition(macroName.length());
				return;
			} else {
				// Check for text entered is identical (ignoring case) to the
				// original name.
				invalidName = macroName.compareToIgnoreCase(originalName) == 0;
			}

			if (invalidName) {
				// Same name as before; close the dialog.
				okPressed = true;
				setVisible(false);
				dispose();
				return;
			} else {
				okPressed = true;
				setVisible(false);
				dispose();
				return;
			}
		}
		// Empty Name
		Message.show(this, resources.getString(decode("")));
		// focus
		nameField.requestFocus();
		// Reached only for an empty or all-blank entry; the dialog stays open and okPressed is
		// left unchanged.
		return;
	}

	/**
	 * Closes without touching okPressed, so wasOKPressed afterwards reports false unless OK had
	 * been accepted.
	 */
	void jButtonCancel_actionPerformed(ActionEvent e) {
		// Close the dialog and cancel the add operation.
		setVisible(false);
		dispose();
	}

	/**
	 * The help subject depends only on whether an original name was given, matching the two title
	 * choices in the constructor.
	 */
	void jButtonHelp_actionPerformed(ActionEvent e) {
		String topic = helpTopic;
		String subject = originalName;

		if (subject.length() > 0) {
			subject = decode("");
		} else
			subject = decode("");

		// The topic is non-empty whenever this runs, since the Help button is wired only in that
		// case.
		Help.launchHelp(topic, subject);
	}

	/**
	 * Because the dialog is non-modal, this result means something only after OK or Cancel has
	 * closed it.
	 */
	public final boolean wasOKPressed() {
		return okPressed;
	}

	/**
	 * Returns the live field text, which OK has already trimmed; after Cancel it holds whatever
	 * was typed, untrimmed.
	 */
	public String getMacroGroupName() {
		return nameField.getText();
	}

	public boolean isGlobalGroup() {
		return globalRadio.isSelected();
	}

	void this_keyTyped(java.awt.event.KeyEvent e) {
		char keyChar = e.getKeyChar();

		// Key char 27 is the ASCII Escape character; closing here, as with Cancel, leaves
		// okPressed false.
		if (keyChar == 27) {
			setVisible(false);
			dispose();
		}
	}

	// Decodes a string masked with a repeating five-value XOR key.
	private static String decode(String s) {
		// Each character is XORed with a key chosen by its index mod 5, so index 7 uses key 69;
		// applying the method twice returns the input.
		char[] chars = s.toCharArray();
		int length = chars.length;
		for (int i = 0; i < length; i++) {
			char c = chars[i];
			int key;
			switch (i % 5) {
				case 0:
					key = 93;
					break;
				case 1:
					key = 81;
					break;
				case 2:
					key = 69;
					break;
				case 3:
					key = 21;
					break;
				default:
					key = 42;
					break;
			}
			chars[i] = (char) (c ^ key);
		}
		return new String(chars);
	}

}
