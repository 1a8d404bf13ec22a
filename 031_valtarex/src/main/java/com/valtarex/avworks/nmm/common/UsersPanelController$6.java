/*
 * Runnable that packs the user table's columns and applies the initial sort the first time it
 * runs. The columnsPacked flag, set at the end, makes every later run return at once, so later
 * runs leave the current column widths and sort order alone.
 */
package com.valtarex.avworks.nmm.common;

import javax.swing.table.DefaultTableColumnModel;

class UsersPanelController$6 implements Runnable {
	final UsersPanelController controller;

	UsersPanelController$6(final UsersPanelController controller) {
		super();
		this.controller = controller;
	}

	@Override
	public void run() {
		final boolean branchFlag = AmpController.branchFlag;
		boolean check = this.controller.columnsPacked;
		if (!branchFlag) {
			if (check) {
				return;
			}
			this.controller.userTableModel.packAllColumns(2);
			check = UsersPanelController.hasColumnToCheck(this.controller);
		}
		if (check) {
			final DefaultTableColumnModel defaultTableColumnModel = (DefaultTableColumnModel) this.controller.usersSettingsPanel.getUserTable().getColumnModel();
			defaultTableColumnModel.getColumn(UsersPanelController.getColumnToCheck(this.controller));
		}
		// Sorting uses the column chosen by the controller's getSortColumn.
		this.controller.userTableModel.sortByColumn(UsersPanelController.getSortColumn(this.controller), true);
		this.controller.columnsPacked = true;
	}
}
