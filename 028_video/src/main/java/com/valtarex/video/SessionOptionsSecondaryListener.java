/*
 * Sends each action event to the dialog's cursorModeChanged handler, the same one
 * SessionOptionsPrimaryListener calls, so both controls share its logic.
 */
package com.valtarex.video;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SessionOptionsSecondaryListener implements ActionListener {
	final JDialogSessionOptions dialog;

	SessionOptionsSecondaryListener(JDialogSessionOptions options) {
		dialog = options;
	}

	public void actionPerformed(ActionEvent event) {
		dialog.cursorModeChanged(event);
	}
}
