/*
 * Forwards every action event, with the same event object, to the dialog's primaryActionPerformed,
 * so the dialog handles it.
 */
package com.valtarex.video;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SessionOptionsPrimaryListener2 implements ActionListener {

	final JDialogSessionOptionsSanMarco dialog;

	SessionOptionsPrimaryListener2(JDialogSessionOptionsSanMarco dialog) {
		this.dialog = dialog;
	}

	public void actionPerformed(ActionEvent e)
	{
		dialog.primaryActionPerformed(e);
	}
}
