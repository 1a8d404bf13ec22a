/*
 * Runnable that repaints every user table row and records in hasUsers whether the controller's
 * user list is non-empty.
 */
package com.valtarex.avworks.nmm.common;

class UsersPanelController$7 implements Runnable {
	final UsersPanelController controller;

	UsersPanelController$7(final UsersPanelController controller) {
		super();
		this.controller = controller;
	}

	@Override
	public void run() {
		this.controller.userTableModel.fireTableRowsUpdated(
				0,
				this.controller.usersSettingsPanel.getUserTable().getRowCount()
						- 1);
		int size = this.controller.userList.size();
		if (!AmpController.branchFlag) {
			// The size is reduced to 1 or 0 before the low bit is tested, so 4 users gives true
			// rather than false.
			size = size > 0 ? 1 : 0;
		}
		this.controller.hasUsers = (size & 1) != 0;
	}
}
