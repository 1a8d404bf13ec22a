/*
 * Builds and runs a dialog where the user picks a connection mode from up to three radio options,
 * plus an optional passive share check box placed under the share option. The constructor calls
 * jbInit, which uses the three enable flags to decide which buttons are added, which one starts
 * selected and which detail text is shown. Every label text comes from resourceManager, looked up
 * with keys held in STRINGS. OK and Cancel hide and dispose the dialog, and OK also sets
 * okPressed. Once the dialog has closed, the caller reads wasOkPressed, getConnectionMode and
 * wasPassiveShareSet, which report the state kept in the fields.
 */
package com.valtarex.video;

import com.valtarex.lib.gui.dialogs.JDialogCentered;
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
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.SwingConstants;
import javax.swing.UIManager;

/**
 * Dialog that lets the user choose the connection mode (share, preempt or stealth)
 * and, where offered, the passive share option.
 */
public class JDialogConnectionMode extends JDialogCentered
{
	/**
	 * Shared by all instances and set once in the static block; it supplies every label text and
	 * the title.
	 */
	static ResourceManager resourceManager;
	static String resourceKey;

	JPanel mainPanel = new JPanel();
	JPanel labelPanel = new JPanel();
	JPanel radioPanel = new JPanel();
	JLabel messageLabel = new JLabel();
	JLabel detailLabel = new JLabel();
	JRadioButton preemptButton = new JRadioButton();
	JRadioButton shareButton = new JRadioButton();
	JRadioButton stealthButton = new JRadioButton();
	JCheckBox passiveShareCheckBox = new JCheckBox();
	JPanel buttonPanel = new JPanel();
	JButton okButton = new JButton();
	JButton cancelButton = new JButton();
	JButton helpButton = new JButton();
	GridBagLayout buttonLayout = new GridBagLayout();
	/**
	 * Makes the radio buttons mutually exclusive, so at most one of them reports itself selected
	 * to getConnectionMode; only the buttons of enabled options are added.
	 */
	private ButtonGroup modeGroup = new ButtonGroup();
	/**
	 * Set only by the OK handler, so it stays false when the dialog is closed with Cancel.
	 */
	private boolean okPressed = false;
	GridBagLayout labelLayout = new GridBagLayout();
	GridBagLayout radioLayout = new GridBagLayout();
	GridBagLayout mainLayout = new GridBagLayout();
	GridBagLayout contentLayout = new GridBagLayout();
	/**
	 * A non-empty value makes jbInit add a Help button, whose handler passes this topic on.
	 */
	private String helpTopic = null;
	private boolean passiveShareVisible = false;
	private static final String[] STRINGS;

	static
	{
		// Keys are decoded once when the class loads. Index 14 also goes to Help, and indexes 15
		// to 17 are used only by main.
		STRINGS = new String[] { decode(""), decode(""), decode(""), decode(""), decode(""),
				decode(""), decode(""), decode(""), decode(""), decode(""), decode(""),
				decode(""), decode(""), decode(""), decode(""), decode(""), decode(""),
				decode("") };
		// Runs after STRINGS is filled, and its key is decoded the same way.
		resourceManager = ResourceManager.getManager(decode(""));
		resourceKey = decode("");
	}

	// XORs each character with a repeating five value key
	private static String decode(String encoded)
	{
		// Works on a copy of the characters. For example, the character at index 7 uses key
		// position 7 % 5 = 2, which is 51. Running decode twice restores the input, because XOR
		// with the same key undoes itself.
		char[] chars = encoded.toCharArray();
		for (int index = 0; index < chars.length; index++)
		{
			int key;
			switch (index % 5)
			{
				case 0:
					key = 115;
					break;
				case 1:
					key = 71;
					break;
				case 2:
					key = 51;
					break;
				case 3:
					key = 45;
					break;
				default:
					key = 40;
					break;
			}
			chars[index] = (char) (chars[index] ^ key);
		}
		// Interned, so equal decoded strings share one instance.
		return new String(chars).intern();
	}

	public JDialogConnectionMode(Frame frame, boolean l_optionShareEnabledBoo,
			boolean l_optionPreemptEnabledBoo, boolean l_optionStealthEnabledBoo,
			String viewerName, String model_name, String helpTopic)
	{
		// The shorter form passes false for passiveShareVisible, so the passive share box never
		// shows.
		this(frame, l_optionShareEnabledBoo, l_optionPreemptEnabledBoo, l_optionStealthEnabledBoo,
				false, viewerName, model_name, helpTopic);
	}

	public JDialogConnectionMode(Frame frame, boolean l_optionShareEnabledBoo,
			boolean l_optionPreemptEnabledBoo, boolean l_optionStealthEnabledBoo,
			boolean passiveShareVisible, String viewerName, String model_name, String helpTopic)
	{
		// Created non-modal with an empty title, and jbInit sets the title. A caller that must
		// wait for the answer has to call setModal(true) before showing the dialog, as main does.
		super(frame, "", false);

		this.helpTopic = helpTopic;
		this.passiveShareVisible = passiveShareVisible;

		try
		{
			jbInit(l_optionShareEnabledBoo, l_optionPreemptEnabledBoo, l_optionStealthEnabledBoo,
					viewerName, model_name);

			// Packing runs only after jbInit has added every component, so the size fits the
			// layout that was chosen.
			this.pack();
		}
		catch (Exception l_Exception)
		{
			l_Exception.printStackTrace();
		}

		// set the default button to the OK button
		this.getRootPane().setDefaultButton(okButton);
	}

	public JDialogConnectionMode()
	{
		// With every option off and empty texts, no radio button gets selected, no Help button is
		// added and the model name falls back to the resource default.
		this(null, false, false, false, "", "", "");
	}

	private void jbInit(boolean l_optionShareEnabledBoo, boolean l_optionPreemptEnabledBoo,
			boolean l_optionStealthEnabledBoo, String viewerName, String model_name)
			throws Exception
	{
		// make sure there is a model name
		String l_modelNameStr = model_name;
		// Both null and empty model names are replaced, so the message never shows a blank name.
		if (l_modelNameStr == null || l_modelNameStr.length() == 0)
			l_modelNameStr = resourceManager.getString(STRINGS[0]);

		// Build the dialog message
		Object[] l_messageObjectArray = new Object[2];
		l_messageObjectArray[0] = viewerName;
		l_messageObjectArray[1] = l_modelNameStr;
		// Argument 0 of the resource pattern receives viewerName and argument 1 receives the model
		// name.
		String l_messageStr = MessageFormat
				.format(resourceManager.getString(STRINGS[9]), l_messageObjectArray);

		mainPanel.setLayout(mainLayout);
		this.getContentPane().setLayout(contentLayout);
		labelPanel.setLayout(labelLayout);
		radioPanel.setLayout(radioLayout);
		messageLabel.setHorizontalAlignment(SwingConstants.LEADING);
		messageLabel.setHorizontalTextPosition(SwingConstants.LEFT);
		messageLabel.setText(l_messageStr);
		preemptButton.setText(resourceManager.getString(STRINGS[1]));
		shareButton.setText(resourceManager.getString(STRINGS[13]));
		stealthButton.setText(resourceManager.getString(STRINGS[11]));
		passiveShareCheckBox.setText(resourceManager.getString(STRINGS[12]));
		// Each radio listener only enables or disables the passive share box; the selected mode
		// itself is read later by getConnectionMode.
		preemptButton.addActionListener(new ActionListener()
		{

			public void actionPerformed(ActionEvent e)
			{
				jRadioButtonPreempt_actionPerformed(e);
			}
		});
		shareButton.addActionListener(new ActionListener()
		{

			public void actionPerformed(ActionEvent e)
			{
				jRadioButtonShare_actionPerformed(e);
			}
		});
		stealthButton.addActionListener(new ActionListener()
		{

			public void actionPerformed(ActionEvent e)
			{
				jRadioButtonStealth_actionPerformed(e);
			}
		});

		// this is a special case; if there is only one option enabled, then we
		// don't want to display the option
		// choices at all.
		int l_internalPrivCountInt = 0;

		if (l_optionPreemptEnabledBoo)
			l_internalPrivCountInt++;
		if (l_optionShareEnabledBoo)
			l_internalPrivCountInt++;
		if (l_optionStealthEnabledBoo)
			l_internalPrivCountInt++;

		// When exactly one option is enabled, its button is hidden but is still added, grouped and
		// selected further down, so getConnectionMode still reports that mode. For example, with
		// only stealth enabled it returns 3. With zero, two or three options the else branch shows
		// the general detail text.
		if (l_internalPrivCountInt == 1)
		{
			stealthButton.setVisible(false);
			shareButton.setVisible(false);
			preemptButton.setVisible(false);

			if (l_optionPreemptEnabledBoo)
			{
				detailLabel.setText(resourceManager.getString(STRINGS[4]));
				passiveShareCheckBox.setVisible(false);
			}
			else if (l_optionShareEnabledBoo)
			{
				detailLabel.setText(resourceManager.getString(STRINGS[8]));
				radioPanel.add(passiveShareCheckBox, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
						GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(2, 25, 0, 10),
						30, -3));
				// When passiveShareVisible is true, the share block below adds the box again at
				// row 1, and the constraints from that later add are the ones kept.
				passiveShareCheckBox.setVisible(passiveShareVisible);
			}
			else
			{
				detailLabel.setText(resourceManager.getString(STRINGS[2]));
				passiveShareCheckBox.setVisible(false);
			}
		}
		else
		{
			detailLabel.setText(resourceManager.getString(STRINGS[6]));
		}

		buttonPanel.setLayout(buttonLayout);
		okButton.setText(resourceManager.getString(STRINGS[7]));
		cancelButton.setText(resourceManager.getString(STRINGS[10]));
		this.setResizable(false);
		this.setTitle(resourceManager.getString(STRINGS[5]));
		// Grid rows fix the order regardless of add order: the message sits in row 0 above the
		// detail in row 1.
		labelPanel.add(detailLabel, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 22), 20, 8));
		labelPanel.add(messageLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 5, 0, 22), 20, 4));
		// The main panel stacks its parts by grid row: labels in row 0, options in row 1 and
		// buttons in row 2.
		mainPanel.add(radioPanel, new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0,
				GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(10, 25, 0, 25), 0, 0));

		// Holds the next free row. Each added control takes the current value and then increments
		// it, so share, the passive box and stealth fill rows 0, 1 and 2; without the box, stealth
		// lands in row 1.
		int l_currentInt = 0;

		// put the radio buttons and the passive share check box into the radio
		// button panel
		// the passive share check box needs to be inserted directly under the
		// share radio button
		if (l_optionShareEnabledBoo)
		{
			// Share is added first so that the passive box can sit directly beneath it.
			radioPanel
					.add(shareButton, new GridBagConstraints(0, l_currentInt++, 1, 1, 0.0, 0.0,
							GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 8, 0,
									0), 0, 0));
			if (passiveShareVisible)
			{
				radioPanel.add(passiveShareCheckBox, new GridBagConstraints(0, l_currentInt++, 1,
						1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(
								2, 21, 0, 0), 0, 0));
			}
			modeGroup.add(shareButton);
			// Share is the default selection whenever it is offered.
			shareButton.setSelected(true);
			passiveShareCheckBox.setVisible(passiveShareVisible);
		}

		if (l_optionPreemptEnabledBoo)
		{
			radioPanel
					.add(preemptButton, new GridBagConstraints(0, l_currentInt++, 1, 1, 0.0, 0.0,
							GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 8, 0, 0),
							0, 0));
			modeGroup.add(preemptButton);
			// Preempt starts selected only when share is absent; otherwise share keeps the
			// selection and the box follows passiveShareVisible.
			if (!l_optionShareEnabledBoo)
			{
				preemptButton.setSelected(true);
				passiveShareCheckBox.setVisible(false);
			}
			else
			{
				passiveShareCheckBox.setVisible(passiveShareVisible);
			}
		}
		if (l_optionStealthEnabledBoo)
		{
			radioPanel
					.add(stealthButton, new GridBagConstraints(0, l_currentInt++, 1, 1, 0.0, 0.0,
							GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 8, 0, 0),
							0, 0));
			modeGroup.add(stealthButton);
			// Each enabled block rewrites the box visibility, so the last one wins: the box is
			// hidden whenever share is off. Stealth is preselected only when neither of the
			// earlier options exists.
			if (!l_optionShareEnabledBoo)
			{
				if (!l_optionPreemptEnabledBoo)
				{
					stealthButton.setSelected(true);
				}
				passiveShareCheckBox.setVisible(false);
			}
			else
			{
				passiveShareCheckBox.setVisible(passiveShareVisible);
			}
		}
		cancelButton.addActionListener(new ActionListener()
		{

			public void actionPerformed(ActionEvent e)
			{
				jButtonCancel_actionPerformed(e);
			}
		});
		okButton.addActionListener(new ActionListener()
		{

			public void actionPerformed(ActionEvent e)
			{
				jButtonOK_actionPerformed(e);
			}
		});
		mainPanel.add(buttonPanel, new GridBagConstraints(0, 2, 1, 1, 1.0, 1.0,
				GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(17, 0, 12, 0), 0, 0));
		buttonPanel.add(okButton, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
				GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 0, 0));
		buttonPanel.add(cancelButton, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0,
				GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0, 0));

		// Without a topic there is nothing to launch, so the Help button is neither added nor
		// shown.
		if (helpTopic != null && helpTopic.length() > 0)
		{
			helpButton.setText(resourceManager.getString(STRINGS[3]));
			buttonPanel.add(helpButton, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0,
					GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 5, 0, 10), 0,
					0));
			helpButton.addActionListener(new java.awt.event.ActionListener()
			{

				public void actionPerformed(ActionEvent e)
				{
					jButtonHelp_actionPerformed(e);
				}
			});
		}
		else
		{
			helpButton.setVisible(false);
		}

		mainPanel.add(labelPanel, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0,
				GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 10, 0, 10), 0, 0));
		this.getContentPane().add(mainPanel, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0,
				GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
	}

	/**
	 * Leaves okPressed false, so callers treat the choice as declined.
	 */
	void jButtonCancel_actionPerformed(ActionEvent e)
	{
		setVisible(false);
		dispose();
	}

	void jButtonOK_actionPerformed(ActionEvent e)
	{
		// The flag is set before dispose, so for a modal dialog wasOkPressed already returns true
		// once setVisible returns.
		okPressed = true;
		setVisible(false);
		dispose();
	}

	void jRadioButtonShare_actionPerformed(ActionEvent e)
	{
		// The box can be changed only while share is selected; choosing preempt or stealth greys
		// it out, but its checked state is kept.
		if (passiveShareCheckBox.isVisible())
		{
			passiveShareCheckBox.setEnabled(true);
		}
	}

	void jRadioButtonPreempt_actionPerformed(ActionEvent e)
	{
		if (passiveShareCheckBox.isVisible())
		{
			passiveShareCheckBox.setEnabled(false);
		}
	}

	void jRadioButtonStealth_actionPerformed(ActionEvent e)
	{
		if (passiveShareCheckBox.isVisible())
		{
			passiveShareCheckBox.setEnabled(false);
		}
	}

	/**
	 * Meaningful only after the dialog has closed.
	 */
	public boolean wasOkPressed()
	{
		return okPressed;
	}

	/**
	 * Returns 1 when share is selected, 2 when preempt is selected and 3 otherwise.
	 * 
	 * @return int
	 */
	public int getConnectionMode()
	{
		int l_connectionMode;

		// Share is tested first, then preempt. Because the group allows one selection, the order
		// matters only when no button is selected.
		if (shareButton.isSelected())
		{
			l_connectionMode = 1;
		}
		else if (preemptButton.isSelected())
		{
			l_connectionMode = 2;
		}
		else
		// stealth button is selected
		{
			// Also reached when nothing is selected, which happens when no option was enabled.
			l_connectionMode = 3;
		}

		return l_connectionMode;
	}

	/**
	 * Returns whether the passive share check box is selected.
	 * 
	 * @return boolean
	 */
	public boolean wasPassiveShareSet()
	{
		// Reads the checked state whether or not the box is visible or enabled, so callers combine
		// it with getConnectionMode.
		return passiveShareCheckBox.isSelected();
	}

	void jButtonHelp_actionPerformed(ActionEvent e)
	{
		Help.launchHelp(helpTopic, STRINGS[14]);
	}

	public static void main(String[] args)
	{
		try
		{
			// If the system look and feel cannot be set, main returns without showing the dialog.
			UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
		}
		catch (Exception e)
		{
			return;
		}
		// create the dialog
		JDialogConnectionMode dialog = new JDialogConnectionMode(null, true, true, true, false,
				STRINGS[16], STRINGS[15], STRINGS[17]);
		// Made modal before showing, so setVisible blocks until OK or Cancel is pressed.
		dialog.setModal(true);
		dialog.setVisible(true);
		int count = 0;
		count++;
	}
}
