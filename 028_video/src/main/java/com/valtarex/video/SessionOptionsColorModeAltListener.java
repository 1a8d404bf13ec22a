/*
 * Sends each action event to the dialog's colorModeChanged handler, the same target
 * SessionOptionsColorModeListener uses, so both controls share one handler.
 */
package com.valtarex.video;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SessionOptionsColorModeAltListener implements ActionListener {
	final JDialogSessionOptions dialog;

	SessionOptionsColorModeAltListener(JDialogSessionOptions options) {
		dialog = options;
	}

	public void actionPerformed(ActionEvent event) {
		dialog.colorModeChanged(event);
	}
}
