/*
 * Sends each action event to the dialog's toolbarOptionChanged handler, which
 * SessionOptionsToolbarListener also calls, so both controls share one handler.
 */
package com.valtarex.video;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SessionOptionsToolbarAltListener implements ActionListener {
	final JDialogSessionOptions dialog;

	SessionOptionsToolbarAltListener(JDialogSessionOptions options) {
		dialog = options;
	}

	public void actionPerformed(ActionEvent event) {
		dialog.toolbarOptionChanged(event);
	}
}
