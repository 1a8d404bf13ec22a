/*
 * Sends each action event to the dialog's displayModeChanged handler, which
 * SessionOptionsDisplayModeListener also calls, so both controls share one handler.
 */
package com.valtarex.video;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SessionOptionsDisplayModeAltListener implements ActionListener {
	final JDialogSessionOptions dialog;

	SessionOptionsDisplayModeAltListener(JDialogSessionOptions options) {
		dialog = options;
	}

	public void actionPerformed(ActionEvent event) {
		dialog.displayModeChanged(event);
	}
}
