/*
 * Action listener that forwards each action event, unchanged, to the dialog's
 * m_jrbFullT1Connection_actionPerformed handler, which applies that connection choice.
 */
package com.valtarex.video;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class JDialogSessionOptions$38 implements ActionListener {
	final JDialogSessionOptions dialog;

	JDialogSessionOptions$38(JDialogSessionOptions dialogsessionoptions) {
		dialog = dialogsessionoptions;
	}

	public void actionPerformed(ActionEvent actionevent) {
		dialog.m_jrbFullT1Connection_actionPerformed(actionevent);
	}
}
