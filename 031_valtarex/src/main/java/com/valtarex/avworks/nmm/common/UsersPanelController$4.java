/*
 * Runnable that refreshes every row of the user table, disables the unlock button and returns
 * keyboard focus to the table; with 5 rows the refreshed range is 0 to 4.
 */
package com.valtarex.avworks.nmm.common;

class UsersPanelController$4 implements Runnable {
	final UsersPanelController controller;

	UsersPanelController$4(final UsersPanelController controller) {
		super();
		this.controller = controller;
	}

	@Override
	public void run() {
		this.controller.userTableModel.fireTableRowsUpdated(
				0,
				this.controller.usersSettingsPanel.getUserTable().getRowCount()
						- 1);
		this.controller.usersSettingsPanel.getUnlockButton()
				.setEnabled(false);
		this.controller.usersSettingsPanel.getUserTable().grabFocus();
	}
}
