/*
 * Forwards every action event to the dialog's primaryActionPerformed, which is the same handler
 * that SessionOptionsPrimaryListener2 calls.
 */
package com.valtarex.video;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SessionOptionsSecondaryListener2 implements ActionListener {

	final JDialogSessionOptionsSanMarco dialog;

	SessionOptionsSecondaryListener2( JDialogSessionOptionsSanMarco dialog ) {
			this.dialog = dialog;
	}

	public void actionPerformed(ActionEvent e)
	{
		dialog.primaryActionPerformed(e);
	}
}
