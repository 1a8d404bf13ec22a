/*
 * Keeps the users panel's delete, unlock and modify buttons in step with the row selection of the
 * user table. Delete and unlock follow whether any row is selected, with unlock further limited by
 * the controller's canUnlockSelection check; modify is enabled only when exactly one row is
 * selected.
 */
package com.valtarex.avworks.nmm.common;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

class UsersPanelController$10 implements ListSelectionListener {
	final UsersPanelController controller;

	UsersPanelController$10(final UsersPanelController controller) {
		super();
		this.controller = controller;
	}

	@Override
	public void valueChanged(final ListSelectionEvent listSelectionEvent) {
		final boolean branchFlag = AmpController.branchFlag;
		final JPanelUsersSettings panel = this.controller.usersSettingsPanel;
		// With AmpController.branchFlag set, unlock and modify are disabled and the delete button
		// is left as it was.
		if (branchFlag) {
			panel.getUnlockButton().setEnabled(false);
		} else if (panel.getUserTable().getSelectedRowCount() > 0) {
			this.controller.usersSettingsPanel.getDeleteButton().setEnabled(true);
			this.controller.usersSettingsPanel.getUnlockButton().setEnabled(
					UsersPanelController.canUnlockSelection(this.controller));
			if (branchFlag) {
				this.controller.usersSettingsPanel.getDeleteButton()
						.setEnabled(false);
				final JPanelUsersSettings currentPanel = this.controller.usersSettingsPanel;
				currentPanel.getUnlockButton().setEnabled(false);
			}
		} else {
			this.controller.usersSettingsPanel.getDeleteButton().setEnabled(false);
			final JPanelUsersSettings currentPanel = this.controller.usersSettingsPanel;
			currentPanel.getUnlockButton().setEnabled(false);
		}
		final JPanelUsersSettings modifyPanel = this.controller.usersSettingsPanel;
		if (!branchFlag) {
			// Two or more selected rows, or none, fall through to disabling modify.
			if (modifyPanel.getUserTable().getSelectedRowCount() == 1) {
				this.controller.usersSettingsPanel.getModifyButton()
						.setEnabled(true);
				return;
			}
		}
		this.controller.usersSettingsPanel.getModifyButton().setEnabled(
				false);
	}
}
