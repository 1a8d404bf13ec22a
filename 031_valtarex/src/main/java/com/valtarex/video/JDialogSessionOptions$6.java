/*
 * Action listener that passes each click to the dialog's jButtonHelp_actionPerformed handler,
 * which carries out the Help button's work.
 */
package com.valtarex.video;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class JDialogSessionOptions$6 implements ActionListener {
	final JDialogSessionOptions dialog;

	JDialogSessionOptions$6(JDialogSessionOptions dialogsessionoptions) {
		dialog = dialogsessionoptions;
	}

	public void actionPerformed(ActionEvent actionevent) {
		dialog.jButtonHelp_actionPerformed(actionevent);
	}
}
