/*
 * Forwards every action event, with the same event object, to the dialog's quinaryActionPerformed,
 * so the dialog handles it.
 */
package com.valtarex.video;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SessionOptionsQuinaryListener implements ActionListener {

	final JDialogSessionOptionsSanMarco dialog;

	SessionOptionsQuinaryListener( JDialogSessionOptionsSanMarco dialog ) {
			this.dialog = dialog;
	}

	public void actionPerformed(ActionEvent e)
	{
		dialog.quinaryActionPerformed(e);
	}
}
