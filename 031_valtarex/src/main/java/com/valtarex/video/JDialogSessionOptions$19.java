/*
 * Action listener that forwards each action event, unchanged, to the dialog's
 * jToggleButtonLocalCursorLargeHollow_actionPerformed handler, which decides what the click
 * changes.
 */
package com.valtarex.video;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class JDialogSessionOptions$19 implements ActionListener {
	final JDialogSessionOptions dialog;

	JDialogSessionOptions$19(JDialogSessionOptions dialogsessionoptions) {
		dialog = dialogsessionoptions;
	}

	public void actionPerformed(ActionEvent actionevent) {
		dialog.jToggleButtonLocalCursorLargeHollow_actionPerformed(actionevent);
	}
}
