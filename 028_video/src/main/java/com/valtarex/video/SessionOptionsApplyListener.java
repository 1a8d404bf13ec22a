/*
 * Forwards every action event to the session options dialog's applyButtonPressed handler and keeps
 * no state beyond that dialog reference.
 */
package com.valtarex.video;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SessionOptionsApplyListener implements ActionListener {
	final JDialogSessionOptions dialog;

	SessionOptionsApplyListener(JDialogSessionOptions options) {
		dialog = options;
	}

	public void actionPerformed(ActionEvent event) {
		dialog.applyButtonPressed(event);
	}
}
