/*
 * Runnable telling the user table model's listeners that all rows may have changed, so attached
 * tables redraw everything.
 */
package com.valtarex.avworks.nmm.common;

class UsersPanelController$3 implements Runnable {
	final UsersPanelController controller;

	UsersPanelController$3(final UsersPanelController controller) {
		super();
		this.controller = controller;
	}

	@Override
	public void run() {
		this.controller.userTableModel.fireTableDataChanged();
	}
}
