/*
 * Sends each action event to the dialog's keyboardOptionChanged handler, which
 * SessionOptionsKeyboardListener also calls, so both controls share one handler.
 */
package com.valtarex.video;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SessionOptionsKeyboardAltListener implements ActionListener {
	final JDialogSessionOptions dialog;

	SessionOptionsKeyboardAltListener(JDialogSessionOptions options) {
		dialog = options;
	}

	public void actionPerformed(ActionEvent event) {
		dialog.keyboardOptionChanged(event);
	}
}
