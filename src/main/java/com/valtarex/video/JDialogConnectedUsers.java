/*
 * Shows a non-modal dialog that lists the users connected to an appliance session. Showing it
 * registers the dialog as the session's connected-users listener and sends a request for the list.
 * Each reply replaces the list model's contents, and hiding the dialog unregisters it. The title
 * is formatted from a resource pattern with the appliance name.
 */
package com.valtarex.video;

import com.valtarex.lib.gui.dialogs.JDialogCentered;
import com.valtarex.lib.util.ResourceManager;

import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.HeadlessException;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.text.MessageFormat;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class JDialogConnectedUsers extends JDialogCentered implements
		InterfaceConnectedUsersListener {

	static ResourceManager resources = 
		ResourceManager
			.getManager(zkmToString(""));

	JPanel listPanel = new JPanel();

	JPanel buttonPanel = new JPanel();

	JButton okButton = new JButton();

	JScrollPane scrollPane = new JScrollPane();

	JList userList = new JList();

	/**
	 * Backs userList, and connectedUsersResponse rebuilds it on every reply.
	 */
	DefaultListModel listModel = new DefaultListModel();

	ApplianceSession session;

	GridBagLayout listLayout = new GridBagLayout();

	String title;

	GridBagLayout buttonLayout = new GridBagLayout();

	GridBagLayout contentLayout = new GridBagLayout();

	public JDialogConnectedUsers(Frame parent, ApplianceSession session,
			String title) throws HeadlessException {
		super(parent, false); // not modal
		this.session = session;
		this.title = title;
		try {
			// Needs a session, because jbInit reads the appliance name for the title; any
			// exception during the build is swallowed, leaving the dialog partly built.
			jbInit(parent);
			this.pack();
		} catch (Exception ex) {
			// ignorable
		}
		getRootPane().setDefaultButton(okButton);
	}

	private void jbInit(Frame parent) throws Exception {
		this.getContentPane().setLayout(contentLayout);
		listPanel.setLayout(listLayout);
		buttonPanel.setLayout(buttonLayout);
		okButton.setText(resources.getString(zkmToString("")));
		okButton.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				jButtonOK_actionPerformed(e);
			}
		});
		this.setResizable(false);
		Object[] args = new Object[]{ session.getApplianceName()} ;
		// MessageFormat puts the appliance name in place of the {0} placeholder of the resource
		// pattern.
		this.setTitle(MessageFormat.format(resources.getString(zkmToString("")), args ));
		this.getContentPane().add(
				listPanel,
				new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0,
						GridBagConstraints.CENTER, GridBagConstraints.BOTH,
						new Insets(4, 1, 0, 0), 0, 0));
		this.getContentPane().add(
				buttonPanel,
				new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0,
						GridBagConstraints.CENTER, GridBagConstraints.BOTH,
						new Insets(0, 1, 0, 0), 0, 0));
		buttonPanel.add(okButton, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
				GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(
						12, 50, 9, 50), 12, 0));
		listPanel.add(scrollPane, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0,
				GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(4,
						4, 7, 4), 50, 50));
		scrollPane.getViewport().add(userList, null);
		userList.setModel(listModel);
	}

	/**
	 * Only hides, through the overridden setVisible, so the listener is unregistered; the dialog
	 * is not disposed and can be shown again to fetch a fresh list.
	 */
	void jButtonOK_actionPerformed(ActionEvent e) {
		this.setVisible(false);
	}

	public void setVisible(boolean b) {
		if (b) {
			// Registered before the request is sent, so a reply that comes back at once still
			// finds this listener.
			session.registerConnectedUsersListener(this);
			try {
				session.cmdGetConnectedUsers();
			} catch (IOException ex) {
				// the listener stays registered; the list is left as it is
			}
		} else
			session.unregisterConnectedUsersListener(this);
		// Called after the listener work in both directions; for this non-modal dialog it returns
		// at once.
		super.setVisible(b);
	}

	/**
	 * Clears first so each reply replaces the list instead of adding to it; entries keep the
	 * reply's order, and responseCode is not read.
	 */
	public void connectedUsersResponse(int responseCode, String[] connectedUsers) {
		listModel.clear();
		for (int p = 0; p < connectedUsers.length; p++) {
			listModel.addElement(connectedUsers[p]);
		}
	}

	/**
	 * XORs each character with one of five fixed values chosen by index modulo 5; the output has
	 * the same length as the input.
	 */
	private static String zkmToString(String s) {
		char[] c = s.toCharArray();
		for (int i=0; i<c.length; i++) {
			switch ((i % 5)) {
				case (0) :
					 c[i] ^= (char) 0x39;
					 break;
					case (1) :
					 c[i] ^= (char) 0x7c;
					 break;
					case (2) :
					 c[i] ^= (char) 0x37;
					 break;
					case (3) :
					 c[i] ^= (char) 0x1a;
					 break;
					default :
					 c[i] ^= (char) 0x73;
					 break;
				}
		}
		return new String(c);
	}
}
