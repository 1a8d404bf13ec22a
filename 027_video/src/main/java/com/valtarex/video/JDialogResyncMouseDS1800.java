/*
 * Shows a dialog with a red, scrollable warning message, a check box and OK and Cancel buttons. OK
 * passes the check box state to the session's mouse re-enable command, and both buttons then hide
 * and dispose the dialog. The constructor stores the session, builds the components in jbInit,
 * packs, and only then fixes the size, so the layout is computed while the dialog can still be
 * resized. The title and texts come from a shared resource manager, and each key string first goes
 * through zkmToString.
 */
package com.valtarex.video;

import com.valtarex.lib.gui.components.JWrappingLabel;
import com.valtarex.lib.gui.dialogs.JDialogCentered;
import com.valtarex.lib.util.ResourceManager;

import java.awt.Color;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * JDialogResyncMouseDS1800
 */

public class JDialogResyncMouseDS1800 extends JDialogCentered
{
	/**
	 * Shared by all instances and created once, when the class is initialised.
	 */
	static ResourceManager resources =
		ResourceManager.getManager(zkmToString(""));

	JPanel mainPanel = new JPanel();
	JWrappingLabel messageLabel = new JWrappingLabel();
	JCheckBox resyncCheckBox = new JCheckBox();
	JButton okButton = new JButton();
	JButton cancelButton = new JButton();
	JScrollPane scrollPane = new JScrollPane();

	/**
	 * Set only in the constructor and read only by the OK handler.
	 */
	ApplianceSession session;

	GridBagLayout panelLayout = new GridBagLayout();
	GridBagLayout dialogLayout = new GridBagLayout();

	/**
	 * Construct dialog.
	 * 
	 * @param frame
	 *            The owner of this dialog.
	 * @param session
	 *            ApplianceSession to use.
	 */
	public JDialogResyncMouseDS1800(final Frame frame, final ApplianceSession session)
	{
		super(frame, "", false);

		this.session = session;

		// Any exception while building the components is printed and swallowed, so the constructor
		// still returns a dialog, possibly only partly built.
		try
		{
			setResizable(true);
			jbInit();
			pack();
			okButton.requestFocus();
			setResizable(false);
		}
		catch(final Exception ex)
		{
			ex.printStackTrace();
		}
	}

	/**
	 * Construct a dialog with a <code>null</code> owner.
	 */
	public JDialogResyncMouseDS1800()
	{
		this(null, null);
	}

	// component initialization
	void jbInit() throws Exception
	{
		mainPanel.setLayout(panelLayout);

		// Eight rows by 25 columns set the label's preferred size, which becomes the view size
		// inside the scroll pane.
		messageLabel.setRows(8);
		messageLabel.setColumns(25);
		scrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
		getContentPane().setLayout(dialogLayout);
		// The scroll pane spans both columns of row 0 and takes all extra space. The check box
		// spans row 1, and OK and Cancel share row 2, where the wide left and right insets (102
		// and 88) push them toward the middle.
		mainPanel.add(scrollPane, new GridBagConstraints(0, 0, 2, 1, 1.0, 1.0, GridBagConstraints.CENTER,
			GridBagConstraints.BOTH, new Insets(16, 12, 0, 11), 96, 20));
		mainPanel.add(okButton, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
			GridBagConstraints.NONE, new Insets(22, 102, 19, 0), 0, 0));
		mainPanel.add(cancelButton, new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
			GridBagConstraints.NONE, new Insets(22, 12, 19, 88), 0, 0));
		mainPanel.add(resyncCheckBox, new GridBagConstraints(0, 1, 2, 1, 0.0, 0.0, GridBagConstraints.CENTER,
			GridBagConstraints.NONE, new Insets(21, 0, 0, 0), 0, 0));
		scrollPane.getViewport().add(messageLabel, null);
		getContentPane().add(mainPanel, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER,
			GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));

		messageLabel.setForeground(Color.red);
		messageLabel.setBackground(Color.white);
		messageLabel.setOpaque(true);

		// Texts are set only after the layout is built, so the earlier pack in the constructor
		// measures these strings.
		messageLabel.setText(resources.getString(zkmToString("")));
		resyncCheckBox.setText(resources.getString(zkmToString("")));
		okButton.setText(resources.getString(zkmToString("")));
		okButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				jButtonOK_actionPerformed(e);
			}
		});
		cancelButton.setText(resources.getString(zkmToString("")));
		cancelButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				jButtonCancel_actionPerformed(e);
			}
		});

		setTitle(zkmToString(""));
	}

	/**
	 * User OK'd the dialog.
	 * 
	 * @param e
	 *            not used.
	 */
	void jButtonOK_actionPerformed(final ActionEvent e)
	{
		try
		{
			// The check box value goes straight to the command. An IOException from sending it is
			// ignored, and the dialog closes anyway.
			session.cmdMouseReenable(resyncCheckBox.isSelected());
		}
		catch(final IOException ex)
		{
		}

		setVisible(false);
		dispose();
	}

	/**
	 * User canceled the dialog.
	 * 
	 * @param e
	 *            not used.
	 */
	void jButtonCancel_actionPerformed(final ActionEvent e)
	{
		setVisible(false);
		dispose();
	}

	// Decodes a string literal stored XOR-encoded.
	private static String zkmToString(String s)
	{
		// Each character is XORed with one of five keys chosen by its position modulo 5, so
		// positions 0, 5 and 10 share a key. Running the method twice on the same input gives the
		// input back.
		char[] chars = s.toCharArray();
		int length = chars.length;
		for (int index = 0; index < length; index++)
		{
			char c = chars[index];
			int key;
			switch (index % 5)
			{
				case 0:
					key = 35;
					break;
				case 1:
					key = 121;
					break;
				case 2:
					key = 63;
					break;
				case 3:
					key = 109;
					break;
				default:
					key = 47;
					break;
			}
			chars[index] = (char) (c ^ key);
		}
		return new String(chars);
	}
}
