/*
 * Action listener that forwards each action event, unchanged, to the dialog's
 * jCheckBoxPassthroughKeyboard_actionPerformed handler, which reacts to the checkbox toggle.
 */
package com.valtarex.video;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class JDialogSessionOptions$41 implements ActionListener {
	final JDialogSessionOptions dialog;

	JDialogSessionOptions$41(JDialogSessionOptions dialogsessionoptions) {
		dialog = dialogsessionoptions;
	}

	public void actionPerformed(ActionEvent actionevent) {
		dialog.jCheckBoxPassthroughKeyboard_actionPerformed(actionevent);
	}
}
