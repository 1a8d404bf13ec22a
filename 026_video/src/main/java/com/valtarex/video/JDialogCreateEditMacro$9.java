/*
 * Forwards each keyTyped event unchanged to the dialog's jTextFieldMacroName_keyTyped; pressed and
 * released events fall to KeyAdapter's empty defaults.
 */
package com.valtarex.video;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

class JDialogCreateEditMacro$9 extends KeyAdapter {
	private final JDialogCreateEditMacro dialog;

	JDialogCreateEditMacro$9(final JDialogCreateEditMacro dialog) {
		this.dialog = dialog;
	}

	@Override
	public void keyTyped(KeyEvent evt) {
		this.dialog.jTextFieldMacroName_keyTyped(evt);
	}
}
