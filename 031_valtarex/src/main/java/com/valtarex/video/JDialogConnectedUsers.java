/*
 * Shows a resizable dialog listing the users connected to an appliance session. Making it visible
 * registers it with the session as a connected-users listener and sends the request for the list.
 * The session's reply arrives through connectedUsersResponse, which refills the list model behind
 * the JList. Hiding it, including through the OK button, unregisters the listener, so replies
 * reach the dialog only while it is shown. The title pattern and button text come from a
 * ResourceManager shared by all instances.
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
import java.io.IOException;
import java.text.MessageFormat;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class JDialogConnectedUsers extends JDialogCentered implements InterfaceConnectedUsersListener {
    /**
     * The session is stored before jbInit runs because jbInit reads the session's appliance name
     * for the title.
     */
    public JDialogConnectedUsers(Frame frame, ApplianceSession session, String applianceId) throws HeadlessException {
        super(frame, false);
        this.session = session;
        this.applianceId = applianceId;

        try {
            jbInit(frame);
            pack();
        } catch (Exception e) {
        }
        // This runs after the try block, so Enter triggers OK even if building the layout threw.
        getRootPane().setDefaultButton(this.okButton);
    }

    private void jbInit(Frame frame) throws Exception {
        getContentPane().setLayout(this.contentLayout);
        this.listPanel.setLayout(this.listPanelLayout);
        this.buttonPanel.setLayout(this.buttonPanelLayout);
        this.okButton.setText(resourceManager.getString(strings[1]));
        this.okButton.addActionListener(new JDialogConnectedUsers$1(this));

        setResizable(true);
        Object[] args;
        (args = new Object[1])[0] = this.session.getApplianceName();
        setTitle(MessageFormat.format(resourceManager.getString(strings[0]), args));

        // Anchor 10 is GridBagConstraints.CENTER and fill 1 is BOTH, so the list panel in row 0
        // and the button panel in row 1 both grow with the dialog.
        getContentPane().add(this.listPanel, new GridBagConstraints(0, 0, 1, 1, 1.0D, 1.0D, 10, 1, new Insets(4, 1, 0, 0), 0, 0));
        getContentPane().add(this.buttonPanel, new GridBagConstraints(0, 1, 1, 1, 1.0D, 1.0D, 10, 1, new Insets(0, 1, 0, 0), 0, 0));
        // Fill 0 (NONE) keeps the OK button at its natural size, widened by an ipadx of 12 and
        // held in from the sides by 50-pixel insets.
        this.buttonPanel.add(this.okButton, new GridBagConstraints(0, 0, 1, 1, 0.0D, 0.0D, 10, 0, new Insets(12, 50, 9, 50), 12, 0));
        // An ipadx and ipady of 50 enlarge the scroll pane's minimum size, so pack leaves room for
        // the list even when it is empty.
        this.listPanel.add(this.scrollPane, new GridBagConstraints(0, 0, 1, 1, 1.0D, 1.0D, 10, 1, new Insets(4, 4, 7, 4), 50, 50));
        this.scrollPane.getViewport().add(this.userList, null);
        this.userList.setModel(this.listModel);
    }

    /**
     * Hiding goes through the overridden setVisible, which also unregisters the listener.
     */
    void jButtonOK_actionPerformed(ActionEvent event) {
        setVisible(false);
    }

    @Override
    public void setVisible(boolean visible) {
        // The listener is registered before the request is sent, so a reply that arrives at once
        // still finds the dialog.
        if (visible) {
            this.session.registerConnectedUsersListener(this);
            try {
                this.session.cmdGetConnectedUsers();
            } catch (IOException e) {
            }
        } else {
            this.session.unregisterConnectedUsersListener(this);
        }
        super.setVisible(visible);
    }

    /**
     * Replaces the whole list with the given users in their order, so users must not be null. When
     * PanelToolbar.flag is non-zero the loop stops after the first name: for {"a","b","c"} only
     * "a" is shown. With a flag of 0 all three appear.
     */
    public void connectedUsersResponse(int status, String[] users) {
        int i = PanelToolbar.flag;
        this.listModel.clear();
        for (int j = 0; j < users.length; j++) {
            this.listModel.addElement(users[j]);
            if (i != 0) {
                break;
            }
        }
    }

    // Reverses the XOR obfuscation applied to the string constants
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            // Keys repeat every five characters, so position 6 uses the case-1 key 119.
            switch (i % 5) {
                case 0:
                    key = 124;
                    break;
                case 1:
                    key = 119;
                    break;
                case 2:
                    key = 109;
                    break;
                case 3:
                    key = 23;
                    break;
                default:
                    key = 27;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    /**
     * Entry 0 is the resource key for the title pattern and entry 1 the key for the OK button
     * text.
     */
    private static final String[] strings = {
        decode(""),
        decode("")
    };
    /**
     * This is static, so every instance shares one manager, looked up once when the class loads.
     */
    static ResourceManager resourceManager = ResourceManager.getManager(decode(""));
    JPanel listPanel = new JPanel();
    JPanel buttonPanel = new JPanel();
    JButton okButton = new JButton();
    JScrollPane scrollPane = new JScrollPane();
    JList userList = new JList();
    /**
     * This model backs userList, and connectedUsersResponse writes into it.
     */
    DefaultListModel listModel = new DefaultListModel();
    ApplianceSession session;
    GridBagLayout listPanelLayout = new GridBagLayout();
    GridBagLayout buttonPanelLayout = new GridBagLayout();
    GridBagLayout contentLayout = new GridBagLayout();
    String applianceId;
}
