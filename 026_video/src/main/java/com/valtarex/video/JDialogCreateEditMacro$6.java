/*
 * Routes an action event to a handler in JDialogCreateEditMacro, reached through the dialog's
 * static accessor _access$700.
 */
package com.valtarex.video;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class JDialogCreateEditMacro$6 implements ActionListener {
	private final JDialogCreateEditMacro dialog;

	JDialogCreateEditMacro$6(final JDialogCreateEditMacro dialog) {
		this.dialog = dialog;
	}

	@Override
	public void actionPerformed(ActionEvent evt) {
		JDialogCreateEditMacro._access$700(this.dialog, evt);
	}
}
