/*
 * Forwards every action event to the session options dialog's okButtonPressed handler and holds
 * nothing but the dialog reference.
 */
package com.valtarex.video;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SessionOptionsOkListener implements ActionListener {
	final JDialogSessionOptions dialog;

	SessionOptionsOkListener(JDialogSessionOptions options) {
		dialog = options;
	}

	public void actionPerformed(ActionEvent event) {
		dialog.okButtonPressed(event);
	}
}
