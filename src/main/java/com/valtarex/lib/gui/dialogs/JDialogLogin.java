/*
 * Shows a modal login dialog with a username field and a password field, filled in from a
 * UsernamePassword object the caller passes in. Both constructors run jbInit to build the layout,
 * then pack it and move focus to the username field; any setup failure is rethrown as
 * ExceptionConstructorFailed. On OK, the entered values are written back into that same
 * credentials object and a flag is set, so callers show the dialog, then check wasOkPressed and
 * read the object. Label texts, the icon path and the content-pane constraints come from the
 * strings table, which the static initializer fills before any instance exists.
 */
package com.valtarex.lib.gui.dialogs;

import com.valtarex.lib.exceptions.ExceptionConstructorFailed;
import com.valtarex.lib.util.ResourceManager;
import com.valtarex.lib.util.UsernamePassword;

import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

public class JDialogLogin extends JDialogCentered {
	/**
	 * Shared by every instance and assigned only at the end of the static initializer, so label
	 * lookups in jbInit depend on that block having finished.
	 */
	static ResourceManager resources;

	ImageIcon icon = null;

	GridBagLayout gridLayout = new GridBagLayout();

	JPanel formPanel = new JPanel();

	JPanel buttonPanel = new JPanel();

	GridBagLayout buttonPanelLayout = new GridBagLayout();

	JButton cancelButton = new JButton();

	JButton okButton = new JButton();

	JLabel iconLabel = new JLabel();

	JLabel usernameLabel = new JLabel();

	JLabel passwordLabel = new JLabel();

	JTextField usernameField = new JTextField();

	JPasswordField passwordField = new JPasswordField();

	GridBagLayout formLayout = new GridBagLayout();

	public JDialogLogin(Frame parent, String title,
			UsernamePassword credentials) throws ExceptionConstructorFailed {
		super(parent, title, true);
		// Must come before jbInit, which reads the username and password from it; a null
		// credentials object fails inside jbInit and surfaces as ExceptionConstructorFailed.
		_credentials = credentials;
		try {
			jbInit();
			pack();
			// Any exception here, including an interruption of the 100 ms sleep, ends in the catch
			// below and aborts construction.
			Thread.sleep(100);
			usernameField.requestFocus();
		} catch (Exception e) {
			e.printStackTrace();
			throw new ExceptionConstructorFailed();
		}
	}

	/**
	 * Same steps as the Frame constructor, but the dialog is owned by another dialog.
	 */
	public JDialogLogin(Dialog parent, String title,
			UsernamePassword credentials) throws ExceptionConstructorFailed {
		super(parent, title, true);
		_credentials = credentials;
		try {
			jbInit();
			pack();
			Thread.sleep(100);
			usernameField.requestFocus();
		} catch (Exception e) {
			e.printStackTrace();
			throw new ExceptionConstructorFailed();
		}
	}

	/**
	 * Callable only inside this class; it takes its title from strings[7] and starts with empty
	 * credentials.
	 */
	private JDialogLogin() throws ExceptionConstructorFailed {
		this((Frame) null, resources.getString(strings[7]),
				new UsernamePassword("", ""));
	}

	void jbInit() throws Exception {
		// Message.useFallback is read once at the start, so a change during setup does not alter
		// the branch at the end.
		boolean fallback = Message.useFallback;
		try {
			icon = new ImageIcon(JDialogLogin.class
					.getResource(strings[0]));
			buttonPanel.setLayout(buttonPanelLayout);
			cancelButton.setText(resources.getString(strings[4]));
			cancelButton.addActionListener(new java.awt.event.ActionListener() {

				public void actionPerformed(ActionEvent e) {
					jButtonCancel_actionPerformed(e);
				}
			});
			okButton.setText(resources.getString(strings[5]));
			okButton.addActionListener(new java.awt.event.ActionListener() {

				public void actionPerformed(ActionEvent e) {
					jButtonOK_actionPerformed(e);
				}
			});
			iconLabel.setIcon(icon);
			formPanel.setLayout(formLayout);
			usernameField.setPreferredSize(new Dimension(150, 21));
			usernameField.setText(_credentials.getUsername());
			passwordField.setPreferredSize(new Dimension(150, 21));
			passwordField.setText(_credentials.getPassword());
			this.setResizable(false);
			usernameLabel.setText(resources.getString(strings[1]));
			passwordLabel.setText(resources.getString(strings[6]));
			this.getContentPane().add(formPanel, strings[2]);
			this.getContentPane().add(buttonPanel, strings[3]);
			// OK sits in column 0 with weightx 0.5 and anchor EAST, while Cancel has no weight, so
			// spare width goes to column 0 and pushes OK right against Cancel.
			buttonPanel.add(cancelButton, new GridBagConstraints(1, 0, 1, 1,
					0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE,
					new Insets(12, 0, 11, 12), 0, 0));
			buttonPanel.add(okButton, new GridBagConstraints(0, 0, 1, 1, 0.5,
					0.0, GridBagConstraints.EAST, GridBagConstraints.NONE,
					new Insets(12, 12, 11, 12), 0, 0));
			// Row 0 holds the icon, the username label and the username field; row 1 holds the
			// password label and the password field.
			formPanel.add(iconLabel, new GridBagConstraints(0, 0, 1, 1, 0.0,
					0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
					new Insets(12, 12, 0, 0), 0, 0));
			formPanel.add(usernameLabel, new GridBagConstraints(1, 0, 1, 1, 0.0,
					0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
					new Insets(12, 12, 0, 0), 0, 0));
			formPanel.add(passwordLabel, new GridBagConstraints(1, 1, 2, 1, 0.0,
					0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
					new Insets(12, 12, 17, 0), 0, 0));
			// The username field takes the spare width (weightx 0.5) and the password field takes
			// the spare height (weighty 0.5).
			formPanel.add(usernameField, new GridBagConstraints(2, 0, 1, 1, 0.5,
					0.0, GridBagConstraints.WEST,
					GridBagConstraints.HORIZONTAL, new Insets(12, 12, 0, 12), 0,
					0));
			formPanel.add(passwordField, new GridBagConstraints(2, 1, 1, 1, 0.0,
					0.5, GridBagConstraints.NORTHWEST,
					GridBagConstraints.HORIZONTAL,
					new Insets(12, 12, 17, 11), 0, 0));
			this.getRootPane().setDefaultButton(okButton);
			// In fallback mode each jbInit run flips the shared JDialogCentered.enabledFlag, so
			// two dialogs built in that mode leave it as it began.
			if (!fallback) {
				return;
			}
			JDialogCentered.enabledFlag = !JDialogCentered.enabledFlag;

		} catch (Exception e) {
			throw e;
		}
	}

	/**
	 * Writes into the caller's object rather than a copy, so the values are visible after dispose;
	 * the char[] from getPassword is turned into a String here.
	 */
	void jButtonOK_actionPerformed(ActionEvent e) {
		_credentials.setUsernamePassword(usernameField.getText(), new String(
				passwordField.getPassword()));
		_okPressed = true;
		this.dispose();
	}

	/**
	 * Leaves both the credentials and _okPressed untouched.
	 */
	void jButtonCancel_actionPerformed(ActionEvent e) {
		this.dispose();
	}

	/**
	 * Returns false until the OK handler has run.
	 */
	public boolean wasOkPressed() {
		return _okPressed;
	}

	@Override
	public void setVisible(boolean visible) {
		// In fallback mode both show and hide calls are ignored; otherwise OK is made the default
		// button again on every show.
		if (!Message.useFallback) {
			if (visible) {
				this.getRootPane().setDefaultButton(okButton);
			}
			super.setVisible(visible);
		}
	}

	/**
	 * Instance initializers run before the constructor body, so this null is overwritten by the
	 * assignment in each constructor.
	 */
	private UsernamePassword _credentials = null;

	private boolean _okPressed = false;

	private static final String[] strings;
	// Strings are stored XOR-encoded with a repeating five-character key.
	static {
		// pass acts as a state counter: the default case (pass -1) fills index 0, cases 0 to 5
		// fill indexes 1 to 6, and case 6 fills index 7 and then sets up resources.
		String[] temp = strings = new String[8];
		String name = "";
		int sp = 0;
		int pass = -1;

		while (true) {
			char[] chars = name.toCharArray();
			for (int i = 0; i < chars.length; i++) {
				char data = chars[i];
				int key;
				// The key repeats every five characters: positions 0 and 5 both use 102, and
				// position 6 uses 76.
				switch (i % 5) {
				case 0:
					key = 102;
					break;
				case 1:
					key = 76;
					break;
				case 2:
					key = 8;
					break;
				case 3:
					key = 39;
					break;
				default:
					key = 91;
				}

				char hash = (char) (data ^ key);
				chars[i] = hash;
			}

			// Interning makes equal decoded strings share one instance.
			String value = new String(chars).intern();

			switch (pass) {
			case 0:
				temp[sp] = value;
				temp = strings;
				sp = 2;
				name = "";
				pass = 1;
				continue;
			case 1:
				temp[sp] = value;
				temp = strings;
				sp = 3;
				name = "";
				pass = 2;
				continue;
			case 2:
				temp[sp] = value;
				temp = strings;
				sp = 4;
				name = "";
				pass = 3;
				continue;
			case 3:
				temp[sp] = value;
				temp = strings;
				sp = 5;
				name = "";
				pass = 4;
				continue;
			case 4:
				temp[sp] = value;
				temp = strings;
				sp = 6;
				name = "";
				pass = 5;
				continue;
			case 5:
				temp[sp] = value;
				temp = strings;
				sp = 7;
				name = "";
				pass = 6;
				continue;
			case 6:
				temp[sp] = value;
				// A separate string is decoded with the same key cycle and used to look up the
				// ResourceManager.
				char[] managerChars = "".toCharArray();
				for (int i = 0; i < managerChars.length; i++) {
					char data = managerChars[i];
					int key;
					switch (i % 5) {
					case 0:
						key = 102;
						break;
					case 1:
						key = 76;
						break;
					case 2:
						key = 8;
						break;
					case 3:
						key = 39;
						break;
					default:
						key = 91;
					}

					managerChars[i] = (char) (data ^ key);
				}
				resources = ResourceManager.getManager(new String(managerChars).intern());
				// This break leaves only the switch; the break below then ends the while loop,
				// which the other cases skip through continue.
				break;
			default:
				temp[sp] = value;
				temp = strings;
				sp = 1;
				name = "";
				pass = 0;
				continue;
			}

			break;
		}
	}

}
