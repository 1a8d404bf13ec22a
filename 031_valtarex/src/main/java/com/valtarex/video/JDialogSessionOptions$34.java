/*
 * Action listener that forwards each action event, such as Enter in the field, to the dialog's
 * jTextFieldMouseScalingY_actionPerformed handler.
 */
package com.valtarex.video;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class JDialogSessionOptions$34 implements ActionListener {
	final JDialogSessionOptions dialog;

	JDialogSessionOptions$34(JDialogSessionOptions dialogsessionoptions) {
		dialog = dialogsessionoptions;
	}

	public void actionPerformed(ActionEvent actionevent) {
		dialog.jTextFieldMouseScalingY_actionPerformed(actionevent);
	}
}
