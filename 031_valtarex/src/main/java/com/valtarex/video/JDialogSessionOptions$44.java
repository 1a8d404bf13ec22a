/*
 * Action listener that forwards each action event, unchanged, to the dialog's
 * jCheckBoxBackgroundRefresh_actionPerformed handler, which reacts to the checkbox toggle.
 */
package com.valtarex.video;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class JDialogSessionOptions$44 implements ActionListener {
	final JDialogSessionOptions dialog;

	JDialogSessionOptions$44(JDialogSessionOptions dialogsessionoptions) {
		dialog = dialogsessionoptions;
	}

	public void actionPerformed(ActionEvent actionevent) {
		dialog.jCheckBoxBackgroundRefresh_actionPerformed(actionevent);
	}
}
