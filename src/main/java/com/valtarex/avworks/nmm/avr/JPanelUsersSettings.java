/*
 * Keeps a local copy of the appliance's user table and edits it. setupPanelMode reads the rows and
 * the server table, then swaps the new users vector in on the event thread. Add, Modify and Delete
 * change only users and deletedUsers and mark the page modified. applyValues later sends the
 * deletes first, then writes every remaining user, then the lockout duration. Unlock is the one
 * action written at once. Because the table model reads users directly, each change is followed by
 * a fire on tableModel.
 */
package com.valtarex.avworks.nmm.avr;

import com.valtarex.avworks.nmm.common.AmpController;
import com.valtarex.avworks.nmm.common.InterfaceValueObject;
import com.valtarex.avworks.nmm.common.JPanelAmpPanel;
import com.valtarex.lib.exceptions.ExceptionConstructorFailed;
import com.valtarex.lib.gui.components.JTableValtarex;
import com.valtarex.lib.gui.dialogs.Message;
import com.valtarex.lib.gui.renderers.NameValue;
import com.valtarex.lib.util.ResourceManager;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Users page of the AMP: the appliance's user accounts (name, access level, locked) with Add,
 * Modify (JDialogAddUser, with the servers a plain user may reach: JDialogUserAccessRights),
 * Delete and Unlock, and the security lockout (on/off and its duration in minutes). Edits are
 * written on Apply; Unlock is sent at once. The code names none of the appliance's objects for
 * users, so the page uses the dsUser nodes of DS-MIB.xml (numbers assigned there; access level
 * 1 user, 2 administrator, 3 appliance administrator; locked 2 = locked; control 2 = create,
 * 3 = delete; the access list is the comma separated dsServerTable indexes) and dsServerTable
 * for the servers.
 */
public class JPanelUsersSettings
    extends JPanelAmpPanel
{
    static ResourceManager resourceManager =
        ResourceManager.getManager("com.valtarex.avworks.nmm.avr.Res");

    static final String USER = "valtarex.ds.dsManagement.dsUser.";
    static final String ENTRY = USER + "dsUserTable.dsUserTableEntry.";
    static final String SERVER = "valtarex.ds.dsManagement.dsServer.dsServerTable.dsServerTableEntry.";

    /**
     * The column order fixes the row indexes read in setupPanelMode: 0 index, 1 name, 2 access
     * level, 3 locked, 4 access list.
     */
    static final String[] columnOids = {
        ENTRY + "dsUserTableIndex",
        ENTRY + "dsUserTableName",
        ENTRY + "dsUserTableAccessLevel",
        ENTRY + "dsUserTableLocked",
        ENTRY + "dsUserTableAccessList"
    };

    private static final Integer lockedValue = new Integer(2);
    private static final Integer unlockedValue = new Integer(1);
    private static final Integer createValue = new Integer(2);
    private static final Integer deleteValue = new Integer(3);

    /**
     * Pairs each localized name with the value 1, 2 or 3 that the appliance stores; getAccessLevel
     * maps a stored value back to its entry.
     */
    NameValue[] accessLevels = {
        new NameValue(resourceManager.getString("JPanelUsersSettings_User"), new Integer(1)),
        new NameValue(resourceManager.getString("JPanelUsersSettings_Administrator"), new Integer(2)),
        new NameValue(resourceManager.getString("JPanelUsersSettings_ApplianceAdministrator"), new Integer(3))
    };

    ImageIcon unlockedIcon = new ImageIcon();
    ImageIcon lockedIcon = new ImageIcon();
    ImageIcon lockedSelectedIcon = new ImageIcon();

    /**
     * Shared with tableModel as the source of its rows; setupPanelMode replaces it as a whole on
     * the event thread.
     */
    Vector users = new Vector();
    /**
     * Users that already had an appliance index and were removed since the last load or Apply;
     * their rows are deleted on the next Apply.
     */
    Vector deletedUsers = new Vector();
    Vector servers = new Vector();
    /**
     * True once servers holds a successful read of the server table; getServerCount loads the
     * table only while this flag is false.
     */
    boolean serverTableLoaded = false;
    boolean columnsPacked = false;
    JDialogAddUser addUserDialog;

    JPanelUsersSettings$UserTableModel tableModel = new JPanelUsersSettings$UserTableModel(this);
    JTableValtarex usersTable = new JTableValtarex(tableModel);
    JButton addButton = new JButton();
    JButton modifyButton = new JButton();
    JButton deleteButton = new JButton();
    JButton unlockButton = new JButton();
    JCheckBox lockoutCheckBox = new JCheckBox();
    JLabel lockoutLabel = new JLabel();
    JTextField lockoutField = new JTextField(4);

    /**
     * Any failure in jbInit is logged and rethrown as ExceptionConstructorFailed, so a half-built
     * page is never returned.
     */
    public JPanelUsersSettings(AmpController controller)
        throws ExceptionConstructorFailed
    {
        super(controller,
            resourceManager.getString("JPanelUsersSettings_Label"),
            resourceManager.getString("JPanelUsersSettings_Title"),
            resourceManager.getString("JPanelUsersSettings_Description"),
            null);

        try
        {
            jbInit();
        }
        catch (Exception e)
        {
            logError(e.getMessage(), e);
            throw new ExceptionConstructorFailed(e.getMessage());
        }
    }

    void jbInit() throws Exception
    {
        setLayout(new GridBagLayout());

        addButton.setText(resourceManager.getString("JPanelUsersSettings_Add"));
        modifyButton.setText(resourceManager.getString("JPanelUsersSettings_Modify"));
        deleteButton.setText(resourceManager.getString("JPanelUsersSettings_Delete"));
        unlockButton.setText(resourceManager.getString("JPanelUsersSettings_Unlock"));
        lockoutCheckBox.setText(resourceManager.getString("JPanelUsersSettings_Lockout"));
        lockoutLabel.setText(resourceManager.getString("JPanelUsersSettings_LockoutDuration"));

        unlockButton.addActionListener(new JPanelUsersSettings$UnlockButtonListener(this));
        deleteButton.addActionListener(new JPanelUsersSettings$DeleteButtonListener(this));
        modifyButton.addActionListener(new JPanelUsersSettings$ModifyButtonListener(this));
        addButton.addActionListener(new JPanelUsersSettings$AddButtonListener(this));
        lockoutCheckBox.addItemListener(new JPanelUsersSettings$LockoutItemListener(this));
        lockoutField.getDocument().addDocumentListener(new JPanelUsersSettings$LockoutDocumentListener(this));
        usersTable.setDefaultRenderer(Object.class, new JPanelUsersSettings$UsersTableCellRenderer(this));
        usersTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        // The button update is deferred with invokeLater, so it runs after the current selection
        // event has been fully processed.
        usersTable.getSelectionModel().addListSelectionListener(new ListSelectionListener()
        {
            public void valueChanged(ListSelectionEvent e)
            {
                SwingUtilities.invokeLater(new JPanelUsersSettings$UpdateButtonsRunnable(JPanelUsersSettings.this));
            }
        });
        controller.getAppliance().addPropertyChangeListener(new JPanelUsersSettings$AppliancePropertyListener(this));

        JPanel buttons = new JPanel(new GridBagLayout());
        JButton[] all = { addButton, modifyButton, deleteButton, unlockButton };

        for (int i = 0; i < all.length; i++)
        {
            buttons.add(all[i], new GridBagConstraints(0, i, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST,
                GridBagConstraints.HORIZONTAL, new Insets(5, 0, 5, 0), 0, 0));
        }

        // The table spans grid columns 0 to 2 of row 0 and takes all spare space. The buttons sit
        // in column 3, and row 1 holds the lockout check box, its label and the duration field.
        add(new JScrollPane(usersTable), new GridBagConstraints(0, 0, 3, 1, 1.0, 1.0, GridBagConstraints.CENTER,
            GridBagConstraints.BOTH, new Insets(5, 5, 5, 5), 0, 0));
        add(buttons, new GridBagConstraints(3, 0, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST,
            GridBagConstraints.NONE, new Insets(5, 10, 0, 15), 0, 0));
        add(lockoutCheckBox, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
            GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
        add(lockoutLabel, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
            GridBagConstraints.NONE, new Insets(5, 15, 5, 5), 0, 0));
        add(lockoutField, new GridBagConstraints(2, 1, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
            GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));

        // No row is selected yet, so this starts with Modify, Delete and Unlock disabled.
        updateButtons();
    }

    /**
     * Static accessor for the state field that the panel inherits.
     */
    static int getCurrentStatus(JPanelUsersSettings panel)
    {
        return panel.state;
    }

    /**
     * An unknown value, or null, matches no entry and falls back to accessLevels[0]. For example,
     * 3 returns the appliance administrator entry, while 7 returns the user entry.
     */
    NameValue getAccessLevel(Integer value)
    {
        for (int i = 0; i < accessLevels.length; i++)
        {
            if (accessLevels[i].getValue().equals(value))
            {
                return accessLevels[i];
            }
        }

        return accessLevels[0];
    }

    /**
     * Logs the failure and returns false instead of throwing. users and the lockout controls stay
     * unchanged, because they are replaced only after every read has succeeded.
     */
    protected boolean initialize()
    {
        try
        {
            setupPanelMode();
            return true;
        }
        catch (Exception e)
        {
            logError(e.getMessage(), e);
            return false;
        }
    }

    /**
     * Reads the user table and the lockout settings and shows them.
     */
    void setupPanelMode() throws Exception
    {
        // invokeAndWait below throws an Error on the event thread, so this method must be called
        // from another thread.
        InterfaceValueObject[][] rows = AvrSnmpHelper.getTableValues(controller.getAsmpConnection(), columnOids);
        final int duration = controller.getAppliance().getSecurityLockoutDuration();
        final Vector newUsers = new Vector();
        final ArrayList accessLists = new ArrayList();

        for (int i = 0; i < rows.length; i++)
        {
            // The password starts as an empty string, and only a locked value of 2 marks the user
            // as locked.
            newUsers.add(new JPanelUsersSettings$User(this, rows[i][0].getInteger(), rows[i][1].getString(), "",
                getAccessLevel(rows[i][2].getInteger()), lockedValue.equals(rows[i][3].getInteger())));
            accessLists.add(rows[i][4].getString());
        }

        // Forces a fresh read, so access lists are matched against the appliance's current servers
        // even if getServerCount loaded the table earlier.
        serverTableLoaded = false;
        loadServerTable();

        for (int i = 0; i < newUsers.size(); i++)
        {
            // For example, "2, 5" gives tokens "2" and " 5", which are trimmed to 2 and 5. Each is
            // matched against Server.index, and indexes without a server are ignored. A token that
            // is not a number throws NumberFormatException and aborts the whole load.
            StringTokenizer tokens = new StringTokenizer((String) accessLists.get(i), ",");

            while (tokens.hasMoreTokens())
            {
                int index = Integer.parseInt(tokens.nextToken().trim());

                for (int j = 0; j < servers.size(); j++)
                {
                    if (((JPanelUsersSettings$Server) servers.elementAt(j)).index == index)
                    {
                        ((JPanelUsersSettings$User) newUsers.elementAt(i)).addServer((JPanelUsersSettings$Server) servers.elementAt(j));
                    }
                }
            }
        }

        // The swap happens on the event thread, so the table model never reads a half-built vector
        // while painting.
        SwingUtilities.invokeAndWait(new Runnable()
        {
            public void run()
            {
                users = newUsers;
                // Pending deletes refer to the old state and are discarded once the page has been
                // reloaded.
                deletedUsers.removeAllElements();
                // A duration of 0 leaves the box clear and the field showing 0 but disabled; a
                // duration of 15 checks the box and enables the field.
                lockoutCheckBox.setSelected(duration > 0);
                lockoutField.setText(String.valueOf(duration));
                lockoutField.setEnabled(duration > 0);
                tableModel.fireTableDataChanged();
                updateButtons();
            }
        });

        // Queued after the data change, so the columns are packed once the new rows are in the
        // table.
        SwingUtilities.invokeLater(new JPanelUsersSettings$PackColumnsRunnable(this));
    }

    /**
     * Reads the appliance's servers (dsServerTable) a plain user can be given access to.
     */
    void loadServerTable() throws Exception
    {
        // The columns are requested as index, RipId, name, but Server's constructor takes them as
        // name, RipId, index.
        InterfaceValueObject[][] rows = AvrSnmpHelper.getTableValues(controller.getAsmpConnection(), new Object[]
            { SERVER + "dsServerTableIndex", SERVER + "dsServerTableRipId", SERVER + "dsServerTableServerName" });
        Vector newServers = new Vector();

        for (int i = 0; i < rows.length; i++)
        {
            newServers.add(new JPanelUsersSettings$Server(this, rows[i][2].getString(), rows[i][1].getString(),
                rows[i][0].getInteger().intValue()));
        }

        // servers is replaced as a whole, and the flag is set only after a successful read, so a
        // failed read is retried on the next call.
        servers = newServers;
        serverTableLoaded = true;
    }

    int getServerCount() throws Exception
    {
        if (!serverTableLoaded)
        {
            loadServerTable();
        }

        return servers.size();
    }

    JPanelUsersSettings$Server getServerAt(int index)
    {
        return (JPanelUsersSettings$Server) servers.elementAt(index);
    }

    /**
     * Only the duration field is toggled; the label stays enabled.
     */
    void enableLockoutControls()
    {
        lockoutField.setEnabled(true);
    }

    void disableLockoutControls()
    {
        lockoutField.setEnabled(false);
    }

    /**
     * Modify and Delete need a selected user; Unlock a selected locked user.
     */
    void updateButtons()
    {
        JPanelUsersSettings$User user = getSelectedUser();

        modifyButton.setEnabled(user != null);
        deleteButton.setEnabled(user != null);
        // Unlock also requires the selected user to be locked.
        unlockButton.setEnabled(user != null && user.isLocked());
    }

    JPanelUsersSettings$User getSelectedUser()
    {
        int row = usersTable.getSelectedRow();

        if (row < 0)
        {
            return null;
        }

        // The selected view row goes through usersTable.mapIndex before it is used as an index
        // into users.
        return (JPanelUsersSettings$User) users.elementAt(usersTable.mapIndex(row));
    }

    /**
     * Created on first use and then reused by both Add and Modify.
     */
    private JDialogAddUser getAddUserDialog() throws ExceptionConstructorFailed
    {
        if (addUserDialog == null)
        {
            addUserDialog = new JDialogAddUser(this);
        }

        return addUserDialog;
    }

    void m_jbAddButton_actionPerformed(ActionEvent event)
    {
        try
        {
            JPanelUsersSettings$User user = new JPanelUsersSettings$User(this);

            // The second argument is true for a new user. The user is added only when showUser
            // returns true, so a cancelled dialog leaves the list unchanged.
            if (getAddUserDialog().showUser(user, true))
            {
                users.add(user);
                tableModel.fireTableDataChanged();
                setIsModified(true);
            }
        }
        catch (Exception e)
        {
            controller.showException(this, traceContext, e.getMessage(), e);
        }
    }

    void m_jbModifyButton_actionPerformed(ActionEvent event)
    {
        JPanelUsersSettings$User user = getSelectedUser();

        if (user == null)
        {
            return;
        }

        try
        {
            // The dialog edits a clone, and the original is replaced by it only when showUser
            // returns true.
            JPanelUsersSettings$User copy = (JPanelUsersSettings$User) user.clone();

            if (getAddUserDialog().showUser(copy, false))
            {
                users.setElementAt(copy, users.indexOf(user));
                tableModel.fireTableDataChanged();
                setIsModified(true);
            }
        }
        catch (Exception e)
        {
            controller.showException(this, traceContext, e.getMessage(), e);
        }
    }

    void m_jbDeleteButton_actionPerformed(ActionEvent event)
    {
        JPanelUsersSettings$User user = getSelectedUser();

        if (user == null)
        {
            return;
        }

        users.remove(user);

        // A user without an index was never written to the appliance, so dropping it from users is
        // enough.
        if (user.getUserId() != null)
        {
            deletedUsers.add(user);
        }

        tableModel.fireTableDataChanged();
        // The deleted row was the selection, so Modify, Delete and Unlock are reevaluated.
        updateButtons();
        setIsModified(true);
    }

    void m_jbUnlockButton_actionPerformed(ActionEvent event)
    {
        JPanelUsersSettings$User user = getSelectedUser();

        // A user that has not yet been written has no appliance row to unlock.
        if (user == null || user.getUserId() == null)
        {
            return;
        }

        try
        {
            // Sent immediately, independent of Apply, and it writes only the locked column of this
            // user's row.
            AvrSnmpHelper.set(controller.getAsmpConnection(),
                new Object[] { ENTRY + "dsUserTableLocked." + user.getUserId() }, new Object[] { unlockedValue });
            user.setLockStatus(false);
            SwingUtilities.invokeLater(new JPanelUsersSettings$RowsUpdatedRunnable(this, tableModel));
        }
        catch (Exception e)
        {
            controller.showException(this, traceContext, e.getMessage(), e);
        }
    }

    private static String getAccessList(JPanelUsersSettings$User user)
    {
        StringBuffer list = new StringBuffer();

        for (int i = 0; i < user.getAccessList().size(); i++)
        {
            // Joins the server indexes with commas: servers with indexes 3 and 7 give "3,7", and
            // no servers give no indexes. setupPanelMode parses the same format.
            list.append(i > 0 ? "," : "").append(((JPanelUsersSettings$Server) user.getAccessList().elementAt(i)).index);
        }

        return list.toString();
    }

    protected boolean applyValues()
    {
        try
        {
            if (lockoutCheckBox.isSelected())
            {
                // The duration is checked against 1 to 999 only when lockout is on; when it is
                // off, the field is ignored and 0 is written.
                validateInt(lockoutField, lockoutLabel, 1, 999);
            }

            // Starts one above the highest index in use, and at 1 otherwise. For example, users
            // with indexes 1 and 4 give 5, so two new users get 5 and 6.
            int nextIndex = 1;

            for (int i = 0; i < users.size(); i++)
            {
                Integer id = ((JPanelUsersSettings$User) users.elementAt(i)).getUserId();

                if (id != null && id.intValue() >= nextIndex)
                {
                    nextIndex = id.intValue() + 1;
                }
            }

            // Deletes are sent before any create, so an index freed here can be taken by a new
            // user in the same Apply.
            for (int i = 0; i < deletedUsers.size(); i++)
            {
                Integer id = ((JPanelUsersSettings$User) deletedUsers.elementAt(i)).getUserId();
                AvrSnmpHelper.set(controller.getAsmpConnection(), new Object[] { ENTRY + "dsUserTableControl." + id },
                    new Object[] { deleteValue });
            }

            for (int i = 0; i < users.size(); i++)
            {
                JPanelUsersSettings$User user = (JPanelUsersSettings$User) users.elementAt(i);
                ArrayList names = new ArrayList();
                ArrayList values = new ArrayList();

                boolean created = user.getUserId() == null;

                // The create control goes first in the same set as the row's other columns, so a
                // new row is created and filled in one request.
                if (created)
                {
                    user.setUserId(new Integer(nextIndex++));
                    names.add(ENTRY + "dsUserTableControl." + user.getUserId());
                    values.add(createValue);
                }

                names.add(ENTRY + "dsUserTableName." + user.getUserId());
                values.add(user.getUserName());
                names.add(ENTRY + "dsUserTableAccessLevel." + user.getUserId());
                values.add(user.getAccessLevel().getValue());
                names.add(ENTRY + "dsUserTableAccessList." + user.getUserId());
                values.add(getAccessList(user));

                // The password is sent only when it was changed in the dialog; otherwise the
                // appliance keeps the current one.
                if (user.wasPasswordModified())
                {
                    names.add(ENTRY + "dsUserTablePassword." + user.getUserId());
                    values.add(user.getPassword());
                }

                try
                {
                    AvrSnmpHelper.set(controller.getAsmpConnection(), names.toArray(), values.toArray());
                }
                catch (Exception e)
                {
                    // A new user whose write failed gets its index back to null, so the next Apply
                    // creates it again rather than treating it as existing.
                    if (created)
                    {
                        user.setUserId(null);
                    }

                    throw e;
                }

                // Cleared only after a successful write, so a failed Apply sends the password
                // again next time.
                user.clearPasswordModified();
            }

            // Cleared only after every user has been written. After a failure, the next Apply
            // sends these deletes again.
            deletedUsers.removeAllElements();
            // An unchecked box writes 0; otherwise the text that was validated above is parsed.
            controller.getAppliance().setSecurityLockoutDuration(
                lockoutCheckBox.isSelected() ? Integer.parseInt(lockoutField.getText().trim()) : 0);
            return true;
        }
        catch (Exception e)
        {
            logError(e.getMessage(), e);
            Message.show(this, e.getMessage());
            return false;
        }
    }
}
