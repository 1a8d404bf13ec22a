/*
 * Action listener that forwards each action event, unchanged, to the dialog's
 * jButtonResyncMouse_actionPerformed handler, which performs the mouse resync work.
 */
package com.valtarex.video;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class JDialogSessionOptions$32 implements ActionListener {
	final JDialogSessionOptions dialog;

	JDialogSessionOptions$32(JDialogSessionOptions dialogsessionoptions) {
		dialog = dialogsessionoptions;
	}

	public void actionPerformed(ActionEvent actionevent) {
		dialog.jButtonResyncMouse_actionPerformed(actionevent);
	}
}
