/*
 * Sizes the users table's columns by running a TableColumnPacker over usersTable with
 * packAllColumns(2), then sets columnsPacked. When AmpControllerAvr.mode is 0 the packing happens
 * only once per panel, and later runs return at once; with any other mode it repeats on every run.
 */
package com.valtarex.avworks.nmm.avr;

import com.valtarex.lib.gui.components.JTableValtarex;

class JPanelUsersSettings$PackColumnsRunnable
implements Runnable {
    final JPanelUsersSettings panel;

    JPanelUsersSettings$PackColumnsRunnable(JPanelUsersSettings jPanelUsersSettings) {
        this.panel = jPanelUsersSettings;
    }

    @Override
    public void run() {
        JPanelUsersSettings jPanelUsersSettings = this.panel;
        int mode = AmpControllerAvr.mode;
        if (mode == 0) {
            if (jPanelUsersSettings.columnsPacked) {
                return;
            }
            jPanelUsersSettings = this.panel;
        }
        JTableValtarex jTableValtarex = jPanelUsersSettings.usersTable;
        JPanelUsersSettings$TableColumnPacker tableColumnPacker = new JPanelUsersSettings$TableColumnPacker(jTableValtarex);
        tableColumnPacker.packAllColumns(2);
        this.panel.columnsPacked = true;
    }
}
