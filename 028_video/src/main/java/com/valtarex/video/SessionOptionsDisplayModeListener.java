/*
 * Sends each action event to the dialog's displayModeChanged handler, the same one
 * SessionOptionsDisplayModeAltListener calls, so both controls share its logic.
 */
package com.valtarex.video;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SessionOptionsDisplayModeListener implements ActionListener {
	final JDialogSessionOptions dialog;

	SessionOptionsDisplayModeListener(JDialogSessionOptions options) {
		dialog = options;
	}

	public void actionPerformed(ActionEvent event) {
		dialog.displayModeChanged(event);
	}
}
