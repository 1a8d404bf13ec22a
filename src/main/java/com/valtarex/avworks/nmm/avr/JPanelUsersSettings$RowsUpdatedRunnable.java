/*
 * Runs on the event thread after an Unlock. It tells listeners that every row changed so the lock
 * icon is redrawn, disables Unlock because the selected user is no longer locked, and gives focus
 * back to the table.
 */
package com.valtarex.avworks.nmm.avr;

import javax.swing.table.AbstractTableModel;

class JPanelUsersSettings$RowsUpdatedRunnable
implements Runnable {
    final AbstractTableModel model;
    final JPanelUsersSettings panel;

    JPanelUsersSettings$RowsUpdatedRunnable(JPanelUsersSettings jPanelUsersSettings, AbstractTableModel abstractTableModel) {
        this.panel = jPanelUsersSettings;
        this.model = abstractTableModel;
    }

    @Override
    public void run() {
        this.model.fireTableRowsUpdated(0, this.panel.usersTable.getRowCount() - 1);
        this.panel.unlockButton.setEnabled(false);
        this.panel.usersTable.grabFocus();
    }
}
