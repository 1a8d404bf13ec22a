/*
 * Passes each key typed in the attached component to the message dialog's closeOnEscape handler.
 */
package com.valtarex.video;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

final class MessageKeyListener extends KeyAdapter {

	MessageKeyListener(JDialogMessage jdialogmessage) {
		dialog = jdialogmessage;
	}

	@Override
	public void keyTyped(KeyEvent keyevent) {
		dialog.closeOnEscape(keyevent);
	}

	final JDialogMessage dialog;
}
