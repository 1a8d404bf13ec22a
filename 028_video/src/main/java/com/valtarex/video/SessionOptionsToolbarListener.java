/*
 * Sends each action event to the dialog's toolbarOptionChanged handler, the same one
 * SessionOptionsToolbarAltListener calls, so both controls share its logic.
 */
package com.valtarex.video;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SessionOptionsToolbarListener implements ActionListener {
	final JDialogSessionOptions dialog;

	SessionOptionsToolbarListener(JDialogSessionOptions options) {
		dialog = options;
	}

	public void actionPerformed(ActionEvent event) {
		dialog.toolbarOptionChanged(event);
	}
}
