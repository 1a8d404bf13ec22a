/*
 * Key listener that passes each key typed in its field to the dialog's
 * jTextFieldMouseScalingX_keyTyped handler.
 */
package com.valtarex.video;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

final class JDialogSessionOptions$30 extends KeyAdapter {
	final JDialogSessionOptions dialog;

	JDialogSessionOptions$30(JDialogSessionOptions dialogsessionoptions) {
		dialog = dialogsessionoptions;
		super();
	}

	@Override
	public void keyTyped(KeyEvent keyevent) {
		dialog.jTextFieldMouseScalingX_keyTyped(keyevent);
	}
}
