/*
 * Action listener that forwards each action event, unchanged, to the dialog's
 * m_jrbLanConnection_actionPerformed handler, which applies that connection choice.
 */
package com.valtarex.video;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class JDialogSessionOptions$37 implements ActionListener {
	final JDialogSessionOptions dialog;

	JDialogSessionOptions$37(JDialogSessionOptions dialogsessionoptions) {
		dialog = dialogsessionoptions;
	}

	public void actionPerformed(ActionEvent actionevent) {
		dialog.m_jrbLanConnection_actionPerformed(actionevent);
	}
}
