/*
 * Sends each action event to the dialog's keyboardOptionChanged handler, the same one
 * SessionOptionsKeyboardAltListener calls, so both controls share its logic.
 */
package com.valtarex.video;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SessionOptionsKeyboardListener implements ActionListener {
	final JDialogSessionOptions dialog;

	SessionOptionsKeyboardListener(JDialogSessionOptions options) {
		dialog = options;
	}

	public void actionPerformed(ActionEvent event) {
		dialog.keyboardOptionChanged(event);
	}
}
