/*
 * Action listener that forwards each action event, unchanged, to the dialog's
 * jm_jrbT1512Connection_actionPerformed handler, which applies that connection choice.
 */
package com.valtarex.video;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class JDialogSessionOptions$39 implements ActionListener {
	final JDialogSessionOptions dialog;

	JDialogSessionOptions$39(JDialogSessionOptions dialogsessionoptions) {
		dialog = dialogsessionoptions;
	}

	public void actionPerformed(ActionEvent actionevent) {
		dialog.jm_jrbT1512Connection_actionPerformed(actionevent);
	}
}
