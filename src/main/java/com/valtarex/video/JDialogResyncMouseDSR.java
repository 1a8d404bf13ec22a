/*
 * Dialog with a red, scrollable warning and a reset check box. On OK with the box ticked, it sends
 * the session's PS/2 reset command, and both buttons close the dialog. The title and check box
 * text are built with MessageFormat, which puts appliance and server names from BrandNaming into
 * resource patterns. Because those names depend on the session, jbInit needs a session before it
 * can finish.
 */
package com.valtarex.video;

import com.valtarex.lib.gui.components.JWrappingLabel;
import com.valtarex.lib.gui.dialogs.JDialogCentered;
import com.valtarex.lib.util.ResourceManager;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.io.IOException;
import java.text.MessageFormat;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * JDialogResyncMouseDSR
 */

public class JDialogResyncMouseDSR extends JDialogCentered
{
	static ResourceManager resources =
		ResourceManager.getManager(zkmToString(""));

	JPanel mainPanel = new JPanel();
	JButton cancelButton = new JButton();
	JButton okButton = new JButton();
	JCheckBox resetCheckBox = new JCheckBox();
	JWrappingLabel messageLabel = new JWrappingLabel();
	JScrollPane scrollPane = new JScrollPane();

	ApplianceSession session;

	//Layout helpers
	GridBagLayout panelLayout = new GridBagLayout();

	public JDialogResyncMouseDSR(final Frame frame, final ApplianceSession session)
	{
		super(frame, "", false);

		this.session = session;

		// An exception during building is printed and swallowed. The default button, focus request
		// and fixed size below still run even if jbInit stopped partway.
		try
		{
			setResizable(true);
			jbInit();
			pack();
		}
		catch(final Exception e)
		{
			e.printStackTrace();
		}
		// Lets Enter trigger OK.
		getRootPane().setDefaultButton(okButton);
		okButton.requestFocus();
		setResizable(false);
	}

	public JDialogResyncMouseDSR()
	{
		// jbInit calls a method on the session, so with this null session the constructor's catch
		// prints the resulting exception, and the dialog is left without title or components.
		this(null, null);
	}

	//Component initialization
	void jbInit() throws Exception
	{
		mainPanel.setLayout(panelLayout);
		// The single argument fills placeholder {0} in the resource pattern.
		final String titleMsg = MessageFormat.format(resources.getString(zkmToString("")),
			new Object[]{BrandNaming.getApplianceName(session.wasStartedFromCommandLine(), true)});
		setTitle(titleMsg);
		cancelButton.setText(resources.getString(zkmToString("")));
		cancelButton.addActionListener(new java.awt.event.ActionListener()
		{
			@Override
			public void actionPerformed(final ActionEvent e)
			{
				jButtonCancel_actionPerformed(e);
			}
		});
		okButton.setText(resources.getString(zkmToString("")));
		okButton.addActionListener(new java.awt.event.ActionListener()
		{
			@Override
			public void actionPerformed(final ActionEvent e)
			{
				jButtonOK_actionPerformed(e);
			}
		});
		final String resetCheckBoxLabel = MessageFormat.format(resources.getString(zkmToString("")),
			new Object[]{BrandNaming.getServerName(session.wasStartedFromCommandLine(), true)});
		resetCheckBox.setText(resetCheckBoxLabel);
		messageLabel.setForeground(Color.red);
		messageLabel.setBackground(Color.white);
		messageLabel.setOpaque(true);
		messageLabel.setText(resources.getString(zkmToString("")));
		messageLabel.setLineWrap(true);
		messageLabel.setRows(8);
		messageLabel.setColumns(25);
		scrollPane.getViewport().add(messageLabel, null);
		scrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
		// A fixed preferred size of 370 by 150 decides what pack uses for the message area, and
		// the label's 8 by 25 sizing applies only inside the viewport.
		scrollPane.setPreferredSize(new Dimension(370, 150));
		mainPanel.add(scrollPane, new GridBagConstraints(0, 0, 2, 1, 1.0, 1.0,
			GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(12, 12, 0, 11), 0, 0));
		mainPanel.add(resetCheckBox, new GridBagConstraints(0, 1, 2, 1, 0.5, 0.5,
			GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(17, 24, 0, 11), 0, 0));
		// OK is anchored east in a column with horizontal weight 0.5, so extra width opens up to
		// its left and it stays beside Cancel.
		mainPanel.add(okButton, new GridBagConstraints(0, 2, 1, 1, 0.5, 0.0,
			GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(17, 12, 11, 0), 0, 0));
		mainPanel.add(cancelButton, new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0,
			GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(17, 12, 11, 11), 0, 0));
		// The panel goes into the content pane under a string constraint that the pane's layout
		// manager reads.
		getContentPane().add(mainPanel, zkmToString(""));
	}

	void jButtonCancel_actionPerformed(final ActionEvent e)
	{
		setVisible(false);
		dispose();
	}

	void jButtonOK_actionPerformed(final ActionEvent e)
	{
		// With skipGuards clear, the reset is sent only when the box is ticked, a send failure is
		// printed, and the dialog is hidden. With skipGuards set, OK only disposes the dialog.
		if (!PanelToolbar.skipGuards)
		{
			if (resetCheckBox.isSelected())
			{
				try
				{
					session.cmdPS2Reset();
				}
				catch(final IOException ex)
				{
					ex.printStackTrace();
				}
			}
			setVisible(false);
		}
		dispose();
	}

	// Decodes a string literal stored XOR-encoded.
	private static String zkmToString(String s)
	{
		// The key is chosen by position modulo 5, with this class's own five values.
		char[] chars = s.toCharArray();
		int length = chars.length;
		for (int index = 0; index < length; index++)
		{
			char c = chars[index];
			int key;
			switch (index % 5)
			{
				case 0:
					key = 55;
					break;
				case 1:
					key = 42;
					break;
				case 2:
					key = 99;
					break;
				case 3:
					key = 118;
					break;
				default:
					key = 86;
					break;
			}
			chars[index] = (char) (c ^ key);
		}
		return new String(chars);
	}
}
