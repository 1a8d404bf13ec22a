/*
 * Action listener that forwards each action event, unchanged, to the dialog's
 * jComboBoxMenuActivationKeystroke_actionPerformed handler, which reacts to the combo box action.
 */
package com.valtarex.video;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class JDialogSessionOptions$42 implements ActionListener {
	final JDialogSessionOptions dialog;

	JDialogSessionOptions$42(JDialogSessionOptions dialogsessionoptions) {
		dialog = dialogsessionoptions;
	}

	public void actionPerformed(ActionEvent actionevent) {
		dialog.jComboBoxMenuActivationKeystroke_actionPerformed(actionevent);
	}
}
