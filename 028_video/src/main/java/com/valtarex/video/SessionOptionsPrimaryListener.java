/*
 * Sends each action event to the dialog's cursorModeChanged handler, which
 * SessionOptionsSecondaryListener also calls, so both controls share one handler.
 */
package com.valtarex.video;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SessionOptionsPrimaryListener implements ActionListener {
	final JDialogSessionOptions dialog;

	SessionOptionsPrimaryListener(JDialogSessionOptions options) {
		dialog = options;
	}

	public void actionPerformed(ActionEvent event) {
		dialog.cursorModeChanged(event);
	}
}
