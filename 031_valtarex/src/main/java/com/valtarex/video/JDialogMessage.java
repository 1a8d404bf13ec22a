/*
 * Shows a non-resizable message dialog with an icon from the UIManager defaults, a wrapping label
 * beside it and an OK button below. OK and typing Escape both hide and dispose the dialog. Each
 * constructor creates its components, lays them out through jbInit, packs and then shows the
 * dialog. The first constructor leaves the dialog up for the caller, while the other two hide and
 * dispose it before returning. A layout failure is only printed, and the dialog is still shown.
 */
package com.valtarex.video;

import com.valtarex.lib.gui.components.JWrappingLabel;
import com.valtarex.lib.gui.dialogs.JDialogCentered;
import com.valtarex.lib.util.ResourceManager;

import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.UIManager;

// integrating a message box to allow a message to be seen by a viewer
public class JDialogMessage extends JDialogCentered
{
	private static final String strings[] = {
		"", "", "", ""
	};
	/**
	 * Supplies the OK button caption through the key in strings[3].
	 */
	static ResourceManager resources = ResourceManager.getManager("");
	static String traceName = "";
	JPanel messagePanel;
	JPanel buttonPanel;
	JWrappingLabel messageLabel;
	JButton okButton;
	JLabel iconLabel;
	GridBagLayout messageLayout;
	GridBagLayout buttonLayout;
	GridBagLayout contentLayout;
	private String message;
	
	public JDialogMessage(Frame frame, String s, boolean flag, String s1)
	{
		super(frame, s1, flag);
		messagePanel = new JPanel();
		buttonPanel = new JPanel();
		messageLabel = new JWrappingLabel();
		okButton = new JButton();
		iconLabel = new JLabel(UIManager.getDefaults().getIcon(strings[0]));
		messageLayout = new GridBagLayout();
		buttonLayout = new GridBagLayout();
		contentLayout = new GridBagLayout();
		message = "";
		message = s;
		// 550 by 300 is handed to jbInit as the message label's size before pack computes the
		// final dialog size.
		int i = 550;
		int j = 300;
		try
		{
			jbInit(frame, s, s1, i, j);
			pack();
		}
		catch (Exception exception)
		{
			exception.printStackTrace();
		}
		// The dialog does not take keyboard focus from the window under it. setModal(flag) comes
		// before setVisible(true), so when flag is true the call blocks until the dialog is
		// closed.
		setFocusableWindowState(false);
		setFocusable(false);
		setModal(flag);
		setVisible(true);
	}
	
	public JDialogMessage(Frame frame, String s, String s1, boolean flag, String s2)
	{
		super(frame, s2, flag);
		messagePanel = new JPanel();
		buttonPanel = new JPanel();
		messageLabel = new JWrappingLabel();
		okButton = new JButton();
		// Each constructor fetches its icon with a different entry of strings.
		iconLabel = new JLabel(UIManager.getDefaults().getIcon(strings[1]));
		messageLayout = new GridBagLayout();
		buttonLayout = new GridBagLayout();
		contentLayout = new GridBagLayout();
		message = "";
		int i = 20;
		int j = 20;
		try
		{
			jbInit(frame, "", s2, i, j);
			pack();
		}
		catch (Exception exception)
		{
			exception.printStackTrace();
		}
		// The dialog is shown, the SessionManager check on s1 runs, and then the dialog is hidden
		// and disposed before the constructor returns.
		setVisible(true);
		setModal(flag);
		SessionManager.isThisVMDeviceIDSessionRunning(s1, true);
		setVisible(false);
		dispose();
	}
	
	public JDialogMessage(Frame frame, boolean flag)
	{
		super(frame, "", flag);
		messagePanel = new JPanel();
		buttonPanel = new JPanel();
		messageLabel = new JWrappingLabel();
		okButton = new JButton();
		iconLabel = new JLabel(UIManager.getDefaults().getIcon(strings[2]));
		messageLayout = new GridBagLayout();
		buttonLayout = new GridBagLayout();
		contentLayout = new GridBagLayout();
		message = "";
		int i = 20;
		int j = 20;
		try
		{
			jbInit(frame, "", "", i, j);
			pack();
		}
		catch (Exception exception)
		{
			exception.printStackTrace();
		}
		// Same show-then-dispose sequence as the constructor above, without the session check.
		setVisible(true);
		setModal(flag);
		setVisible(false);
		dispose();
	}
	
	/**
	 * Lays the content pane out in two rows: messagePanel on top filling both ways, and
	 * buttonPanel with the centred OK button below. Inside messagePanel the icon sits at column 0,
	 * anchored west, and the label at column 1. s is the message text, s1 the title and i by j the
	 * label size.
	 */
	private void jbInit(Frame frame, String s, String s1, int i, int j)
		throws Exception
	{
		getContentPane().setLayout(contentLayout);
		addKeyListener(new JDialogMessage$1(this));
		messagePanel.setLayout(messageLayout);
		messageLabel.setText(s);
		messageLabel.setAlignmentX(2.0F);
		messageLabel.setRows(5);
		messageLabel.setColumns(1);
		buttonPanel.setLayout(buttonLayout);
		okButton.setText(resources.getString(strings[3]));
		okButton.addActionListener(new JDialogMessage$2(this));
		setResizable(false);
		setTitle(s1);
		messageLabel.setSize(i, j);
		getContentPane().add(messagePanel, new GridBagConstraints(0, 0, 1, 1, 1.0D, 1.0D, 10, 1, new Insets(4, 1, 0, 0), 0, 0));
		getContentPane().add(buttonPanel, new GridBagConstraints(0, 1, 2, 1, 1.0D, 1.0D, 10, 1, new Insets(0, 1, 0, 0), 0, 0));
		buttonPanel.add(okButton, new GridBagConstraints(0, 0, 2, 1, 0.0D, 0.0D, 10, 0, new Insets(4, 0, 4, 0), 0, 0));
		messagePanel.add(iconLabel, new GridBagConstraints(0, 0, 1, 1, 1.0D, 0.0D, 17, 0, new Insets(4, 15, 4, 15), 0, 0));
		messagePanel.add(messageLabel, new GridBagConstraints(1, 0, 1, 1, 1.0D, 0.0D, 10, 0, new Insets(20, 4, 0, 0), 0, 0));
	}
	
	public JDialogMessage()
	{
		// No owner, empty text and title, and modal, so construction blocks until the dialog is
		// closed.
		this(null, "", true, "");
	}
	
	void jButtonOK_actionPerformed(ActionEvent actionevent)
	{
		setVisible(false);
		dispose();
	}
	
	void this_keyTyped(KeyEvent keyevent)
	{
		char c = keyevent.getKeyChar();
		// '\033' is the Escape character; it closes the dialog the same way as OK.
		if (c == '\033')
		{
			setVisible(false);
			dispose();
		}
	}
}
