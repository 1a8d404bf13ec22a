/*
 * Reads every row straight from the panel's users vector without keeping a copy, so the row count
 * and values follow whichever vector the panel currently holds. Column headers are looked up by
 * key in the resource manager.
 */
package com.valtarex.avworks.nmm.avr;

import javax.swing.SwingUtilities;
import javax.swing.event.TableModelEvent;
import javax.swing.table.AbstractTableModel;

/**
 * Table model of the users page: lock status, user name, access level. Changes reported from
 * another thread reach the table on the event thread (FireTableChangedRunnable).
 */
class JPanelUsersSettings$UserTableModel extends AbstractTableModel
{
    /**
     * The order fixes the column indexes that getValueAt uses: 0 lock state, 1 name, 2 access
     * level.
     */
    static final String[] columnKeys = {
        "JPanelUsersSettings_Locked", "JPanelUsersSettings_Name", "JPanelUsersSettings_AccessLevel"
    };

    final JPanelUsersSettings panel;

    JPanelUsersSettings$UserTableModel(JPanelUsersSettings panel)
    {
        this.panel = panel;
    }

    public int getRowCount()
    {
        return panel.users.size();
    }

    public int getColumnCount()
    {
        return columnKeys.length;
    }

    public String getColumnName(int column)
    {
        return JPanelUsersSettings.resourceManager.getString(columnKeys[column]);
    }

    public Object getValueAt(int row, int column)
    {
        // Column 0 gets a new LockStatus on each call, which the cell renderer draws as an icon;
        // column 1 gets the name; any other column gets the access level NameValue.
        JPanelUsersSettings$User user = (JPanelUsersSettings$User) panel.users.elementAt(row);

        switch (column)
        {
            case 0:
                return new JPanelUsersSettings$LockStatus(panel, user.isLocked());
            case 1:
                return user.getUserName();
            default:
                return user.getAccessLevel();
        }
    }

    /**
     * AbstractTableModel's fireTableDataChanged and its other fire helpers all pass through here,
     * so listeners are notified only on the event thread. When called from another thread, the
     * event is queued and delivered after this method returns.
     */
    public void fireTableChanged(TableModelEvent event)
    {
        if (SwingUtilities.isEventDispatchThread())
        {
            super.fireTableChanged(event);
        }
        else
        {
            SwingUtilities.invokeLater(new JPanelUsersSettings$UserTableModel$FireTableChangedRunnable(this, event));
        }
    }

    /**
     * Called by the queued runnable, which already runs on the event thread, so no second thread
     * check is made.
     */
    void fireTableChangedNow(TableModelEvent event)
    {
        super.fireTableChanged(event);
    }
}
