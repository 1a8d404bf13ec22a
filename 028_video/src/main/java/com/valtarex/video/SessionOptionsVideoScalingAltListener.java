/*
 * Sends each action event to the dialog's videoScalingChanged handler, which
 * SessionOptionsVideoScalingListener also calls, so both controls share one handler.
 */
package com.valtarex.video;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SessionOptionsVideoScalingAltListener implements ActionListener {
	final JDialogSessionOptions dialog;

	SessionOptionsVideoScalingAltListener(JDialogSessionOptions options) {
		dialog = options;
	}

	public void actionPerformed(ActionEvent event) {
		dialog.videoScalingChanged(event);
	}
}
