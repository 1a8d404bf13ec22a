/*
 * Action listener that hands every action event it receives to the dialog's
 * jToggleButtonLocalCursorNone_actionPerformed handler, with no processing of its own.
 */
package com.valtarex.video;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class JDialogSessionOptions$12 implements ActionListener {
	final JDialogSessionOptions dialog;

	JDialogSessionOptions$12(JDialogSessionOptions dialogsessionoptions) {
		dialog = dialogsessionoptions;
	}

	public void actionPerformed(ActionEvent actionevent) {
		dialog.jToggleButtonLocalCursorNone_actionPerformed(actionevent);
	}
}
