/*
 * Key listener that passes every key typed on its component straight to the owning dialog's
 * this_keyTyped handler.
 */
package com.valtarex.video;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

final class JDialogSessionOptions$1 extends KeyAdapter {
	final JDialogSessionOptions dialog;

	JDialogSessionOptions$1(JDialogSessionOptions dialogsessionoptions) {
		dialog = dialogsessionoptions;
		super();
	}

	@Override
	public void keyTyped(KeyEvent keyevent) {
		dialog.this_keyTyped(keyevent);
	}
}
