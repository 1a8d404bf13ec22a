/*
 * Action listener that passes each click to the dialog's jButtonOK_actionPerformed handler, which
 * carries out the OK button's work.
 */
package com.valtarex.video;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class JDialogSessionOptions$9 implements ActionListener {
	final JDialogSessionOptions dialog;

	JDialogSessionOptions$9(JDialogSessionOptions dialogsessionoptions) {
		dialog = dialogsessionoptions;
	}

	public void actionPerformed(ActionEvent actionevent) {
		dialog.jButtonOK_actionPerformed(actionevent);
	}
}
