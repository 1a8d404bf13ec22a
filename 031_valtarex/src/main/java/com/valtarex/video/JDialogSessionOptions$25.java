/*
 * Action listener that forwards each action event, unchanged, to the dialog's
 * jRadioButtonMouseScalingDefault_actionPerformed handler, which applies the selected mouse
 * scaling choice.
 */
package com.valtarex.video;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class JDialogSessionOptions$25 implements ActionListener {
	final JDialogSessionOptions dialog;

	JDialogSessionOptions$25(JDialogSessionOptions dialogsessionoptions) {
		dialog = dialogsessionoptions;
	}

	public void actionPerformed(ActionEvent actionevent) {
		dialog.jRadioButtonMouseScalingDefault_actionPerformed(actionevent);
	}
}
