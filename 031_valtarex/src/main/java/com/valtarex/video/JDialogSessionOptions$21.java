/*
 * Action listener that forwards each action event, unchanged, to the dialog's
 * jToggleButtonLocalCursorSmallCross_actionPerformed handler, which decides what the click
 * changes.
 */
package com.valtarex.video;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class JDialogSessionOptions$21 implements ActionListener {
	final JDialogSessionOptions dialog;

	JDialogSessionOptions$21(JDialogSessionOptions dialogsessionoptions) {
		dialog = dialogsessionoptions;
	}

	public void actionPerformed(ActionEvent actionevent) {
		dialog.jToggleButtonLocalCursorSmallCross_actionPerformed(actionevent);
	}
}
