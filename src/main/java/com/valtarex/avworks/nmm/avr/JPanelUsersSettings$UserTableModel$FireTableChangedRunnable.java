/*
 * Delivers one TableModelEvent on the event thread. UserTableModel.fireTableChanged posts it when
 * it is called from another thread, and run passes the event to fireTableChangedNow.
 */
package com.valtarex.avworks.nmm.avr;

import javax.swing.event.TableModelEvent;

class JPanelUsersSettings$UserTableModel$FireTableChangedRunnable
implements Runnable {
    final TableModelEvent event;
    final JPanelUsersSettings$UserTableModel model;

    JPanelUsersSettings$UserTableModel$FireTableChangedRunnable(JPanelUsersSettings$UserTableModel userTableModel, TableModelEvent tableModelEvent) {
        this.model = userTableModel;
        this.event = tableModelEvent;
    }

    @Override
    public void run() {
        this.model.fireTableChangedNow(this.event);
    }
}
