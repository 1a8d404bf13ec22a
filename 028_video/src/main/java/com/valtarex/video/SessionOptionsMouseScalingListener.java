/*
 * Sends each action event to the dialog's mouseScalingChanged handler, the same one
 * SessionOptionsMouseScalingAltListener calls, so both controls share its logic.
 */
package com.valtarex.video;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SessionOptionsMouseScalingListener implements ActionListener {
	final JDialogSessionOptions dialog;

	SessionOptionsMouseScalingListener(JDialogSessionOptions options) {
		dialog = options;
	}

	public void actionPerformed(ActionEvent event) {
		dialog.mouseScalingChanged(event);
	}
}
