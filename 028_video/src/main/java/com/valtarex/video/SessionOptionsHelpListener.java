/*
 * Forwards every action event to the session options dialog's helpButtonPressed handler and holds
 * nothing but the dialog reference.
 */
package com.valtarex.video;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SessionOptionsHelpListener implements ActionListener {
	final JDialogSessionOptions dialog;

	SessionOptionsHelpListener(JDialogSessionOptions options) {
		dialog = options;
	}

	public void actionPerformed(ActionEvent event) {
		dialog.helpButtonPressed(event);
	}
}
