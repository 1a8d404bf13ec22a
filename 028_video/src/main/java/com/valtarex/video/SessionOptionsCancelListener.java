/*
 * Forwards every action event to the session options dialog's cancelButtonPressed handler and
 * keeps no state other than the dialog reference.
 */
package com.valtarex.video;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SessionOptionsCancelListener implements ActionListener {
	final JDialogSessionOptions dialog;

	SessionOptionsCancelListener(JDialogSessionOptions options) {
		dialog = options;
	}

	public void actionPerformed(ActionEvent event) {
		dialog.cancelButtonPressed(event);
	}
}
