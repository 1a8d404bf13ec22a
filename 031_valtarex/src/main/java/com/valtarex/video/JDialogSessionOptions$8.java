/*
 * Action listener that passes each click to the dialog's jButtonCancel_actionPerformed handler,
 * which carries out the Cancel button's work.
 */
package com.valtarex.video;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class JDialogSessionOptions$8 implements ActionListener {
	final JDialogSessionOptions dialog;

	JDialogSessionOptions$8(JDialogSessionOptions dialogsessionoptions) {
		dialog = dialogsessionoptions;
	}

	public void actionPerformed(ActionEvent actionevent) {
		dialog.jButtonCancel_actionPerformed(actionevent);
	}
}
