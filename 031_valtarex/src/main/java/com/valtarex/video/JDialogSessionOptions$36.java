/*
 * Key listener that passes each key typed in its field to the dialog's
 * jTextFieldMouseScalingY_keyTyped handler.
 */
package com.valtarex.video;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

final class JDialogSessionOptions$36 extends KeyAdapter {
	final JDialogSessionOptions dialog;

	JDialogSessionOptions$36(JDialogSessionOptions dialogsessionoptions) {
		dialog = dialogsessionoptions;
		super();
	}

	@Override
	public void keyTyped(KeyEvent keyevent) {
		dialog.jTextFieldMouseScalingY_keyTyped(keyevent);
	}
}
