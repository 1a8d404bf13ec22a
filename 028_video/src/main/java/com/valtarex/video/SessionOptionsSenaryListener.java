/*
 * Forwards every action event, with the same event object, to the dialog's senaryActionPerformed,
 * so the dialog handles it.
 */
package com.valtarex.video;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SessionOptionsSenaryListener implements ActionListener {

	final JDialogSessionOptionsSanMarco dialog;

	SessionOptionsSenaryListener( JDialogSessionOptionsSanMarco dialog ) {
			this.dialog = dialog;
	}

	public void actionPerformed(ActionEvent e)
	{
		dialog.senaryActionPerformed(e);
	}
}
