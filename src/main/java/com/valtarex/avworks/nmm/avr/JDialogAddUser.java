/*
 * Modal dialog that edits one user of the users page. showUser loads the user into the fields,
 * blocks in setVisible until OK or Cancel hides the dialog, and then returns whether OK copied the
 * edits back into the user. Document listeners on the password and confirm fields set
 * firstTextChanged and secondTextChanged, which tell OK whether to check and store a new password.
 * The level combo's listener and showUser both set whether Access Rights is enabled, and that
 * button opens JDialogUserAccessRights on the same user.
 */
package com.valtarex.avworks.nmm.avr;

import com.valtarex.lib.exceptions.ExceptionConstructorFailed;
import com.valtarex.lib.gui.dialogs.JDialogCentered;
import com.valtarex.lib.gui.dialogs.Message;
import com.valtarex.lib.gui.renderers.NameValue;
import com.valtarex.lib.util.ResourceManager;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

/**
 * Add / Modify User dialog of the users page: user name, password (typed twice), access level
 * and, for plain users, the servers the user may reach (Access Rights: JDialogUserAccessRights).
 */
public class JDialogAddUser extends JDialogCentered
{
    static ResourceManager resourceManager =
        ResourceManager.getManager("com.valtarex.avworks.nmm.avr.Res");

    /**
     * The owner panel supplies the parent frame, the access-level list, the position for
     * setLocationRelativeTo and the controller used by Help.
     */
    protected JPanelUsersSettings usersSettings;
    protected JPanelUsersSettings$User user;
    /**
     * This is what showUser returns; only a successful OK sets it, and each call to showUser
     * resets it.
     */
    protected boolean okPressed;
    /**
     * Reset on each showUser call and changed from outside only through setAccessListModified.
     */
    protected boolean accessListModified;
    /**
     * These are package-private so the listener classes can set them; any edit to the password or
     * confirm field raises one of them.
     */
    boolean firstTextChanged;
    boolean secondTextChanged;

    JLabel nameLabel = new JLabel();
    JTextField nameField = new JTextField(20);
    JLabel passwordLabel = new JLabel();
    JPasswordField passwordField = new JPasswordField(20);
    JLabel confirmLabel = new JLabel();
    JPasswordField confirmField = new JPasswordField(20);
    JLabel levelLabel = new JLabel();
    JComboBox levelCombo;
    JButton accessRightsButton = new JButton();
    JButton okButton = new JButton();
    JButton cancelButton = new JButton();
    JButton helpButton = new JButton();

    public JDialogAddUser(JPanelUsersSettings usersSettings) throws ExceptionConstructorFailed
    {
        super(usersSettings.getParentFrame(), true);
        this.usersSettings = usersSettings;
        // The combo lists usersSettings.accessLevels, and OK casts the selection to NameValue, so
        // every entry must be a NameValue.
        levelCombo = new JComboBox(usersSettings.accessLevels);

        nameLabel.setText(resourceManager.getString("JDialogAddUser_Name"));
        passwordLabel.setText(resourceManager.getString("JDialogAddUser_Password"));
        confirmLabel.setText(resourceManager.getString("JDialogAddUser_Confirm"));
        levelLabel.setText(resourceManager.getString("JDialogAddUser_AccessLevel"));
        accessRightsButton.setText(resourceManager.getString("JDialogAddUser_AccessRights"));
        okButton.setText(resourceManager.getString("JDialogAddUser_Ok"));
        cancelButton.setText(resourceManager.getString("JDialogAddUser_Cancel"));
        helpButton.setText(resourceManager.getString("JDialogAddUser_Help"));

        levelCombo.addItemListener(new JDialogAddUser$LevelItemListener(this));
        accessRightsButton.addActionListener(new JDialogAddUser$AccessRightsButtonListener(this));
        cancelButton.addActionListener(new JDialogAddUser$CancelButtonListener(this));
        okButton.addActionListener(new JDialogAddUser$OkButtonListener(this));
        helpButton.addActionListener(new JDialogAddUser$HelpButtonListener(this));
        passwordField.getDocument().addDocumentListener(new JDialogAddUser$PasswordDocumentListener(this));
        confirmField.getDocument().addDocumentListener(new JDialogAddUser$ConfirmDocumentListener(this));

        JPanel content = new JPanel(new GridBagLayout());
        JLabel[] labels = { nameLabel, passwordLabel, confirmLabel, levelLabel };
        java.awt.Component[] fields = { nameField, passwordField, confirmField, levelCombo };

        for (int i = 0; i < labels.length; i++)
        {
            content.add(labels[i], new GridBagConstraints(0, i, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                GridBagConstraints.NONE, new Insets(5, 12, 5, 5), 0, 0));
            content.add(fields[i], new GridBagConstraints(1, i, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
                GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 12), 0, 0));
        }

        content.add(accessRightsButton, new GridBagConstraints(1, 4, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
            GridBagConstraints.NONE, new Insets(5, 5, 5, 12), 0, 0));
        JPanel buttons = new JPanel();
        buttons.add(okButton);
        buttons.add(cancelButton);
        buttons.add(helpButton);
        content.add(buttons, new GridBagConstraints(0, 5, 2, 1, 0.0, 0.0, GridBagConstraints.CENTER,
            GridBagConstraints.NONE, new Insets(5, 5, 8, 5), 0, 0));
        getContentPane().add(content);
        // Pressing Enter in any field runs OK and all of its checks.
        getRootPane().setDefaultButton(okButton);
        pack();
    }

    /**
     * Shows the user in the dialog (modal); true when OK stored the edits in the user.
     */
    public boolean showUser(JPanelUsersSettings$User user, boolean adding)
    {
        this.user = user;
        okPressed = false;
        accessListModified = false;
        setTitle(resourceManager.getString(adding ? "JDialogAddUser_AddTitle" : "JDialogAddUser_ModifyTitle"));
        nameField.setText(user.getUserName());
        // Both password fields start empty, so a stored password is never shown.
        passwordField.setText("");
        confirmField.setText("");
        // The flags are cleared after the setText calls above, because clearing a non-empty field
        // fires document events that would otherwise leave them set from the previous show.
        firstTextChanged = false;
        secondTextChanged = false;
        // Selecting the level can fire the level listener, so the next line runs afterwards and
        // has the final say on the button, based on user.isUser().
        levelCombo.setSelectedItem(user.getAccessLevel());
        accessRightsButton.setEnabled(user.isUser());
        setLocationRelativeTo(usersSettings);
        // The dialog is modal, so this call blocks until OK or Cancel hides it, and only then is
        // okPressed read.
        setVisible(true);
        return okPressed;
    }

    public void setAccessListModified(boolean modified)
    {
        accessListModified = modified;
    }

    void m_jbAccessRights_actionPerformed(ActionEvent e)
    {
        try
        {
            // Errors from the access-rights dialog are shown as a message, and this dialog stays
            // open.
            new JDialogUserAccessRights(this).showUser(user);
        }
        catch (Exception exception)
        {
            Message.show(this, exception.getMessage());
        }
    }

    void m_jbOk_actionPerformed(ActionEvent e)
    {
        String name = nameField.getText().trim();

        if (name.length() == 0)
        {
            Message.show(this, resourceManager.getString("JDialogAddUser_NoName"));
            nameField.requestFocus();
            // Each failed check returns without hiding the dialog, so the user can correct the
            // field and press OK again.
            return;
        }

        // Passwords are compared only after an edit; modifying a user without touching either
        // field keeps the current password. Any edit that leaves both fields equal, even both
        // empty, passes.
        if (firstTextChanged || secondTextChanged)
        {
            String password = new String(passwordField.getPassword());

            if (!password.equals(new String(confirmField.getPassword())))
            {
                Message.show(this, resourceManager.getString("JDialogAddUser_PasswordMismatch"));
                passwordField.requestFocus();
                return;
            }

            user.setPassword(password);
        }
        else if (user.getUserId() == null)
        {
            Message.show(this, resourceManager.getString("JDialogAddUser_NoPassword"));
            passwordField.requestFocus();
            return;
        }

        user.setUserName(name);
        user.setAccessLevel((NameValue) levelCombo.getSelectedItem());

        // If the new level is not a plain user, the user keeps no server list.
        if (!user.isUser())
        {
            user.clearServerList();
        }

        okPressed = true;
        setVisible(false);
    }

    void m_jbCancel_actionPerformed(ActionEvent e)
    {
        // okPressed stays false, so showUser returns false.
        setVisible(false);
    }

    void m_jbHelp_actionPerformed(ActionEvent e)
    {
        // Help is not opened here; this clicks the main frame's Help button so that button's
        // handler runs.
        usersSettings.getController().getMainFrame().getHelpButton().doClick();
    }
}
