/*
 * Action listener that passes each click to the dialog's jButtonApply_actionPerformed handler,
 * which carries out the Apply button's work.
 */
package com.valtarex.video;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class JDialogSessionOptions$7 implements ActionListener {
	final JDialogSessionOptions dialog;

	JDialogSessionOptions$7(JDialogSessionOptions dialogsessionoptions) {
		dialog = dialogsessionoptions;
	}

	public void actionPerformed(ActionEvent actionevent) {
		dialog.jButtonApply_actionPerformed(actionevent);
	}
}
