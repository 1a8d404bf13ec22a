/*
 * Forwards every action event, with the same event object, to the dialog's
 * quaternaryActionPerformed, so the dialog does the handling.
 */
package com.valtarex.video;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SessionOptionsQuaternaryListener implements ActionListener {

	final JDialogSessionOptionsSanMarco dialog;

	SessionOptionsQuaternaryListener( JDialogSessionOptionsSanMarco dialog ) {
			this.dialog = dialog;
	}

	public void actionPerformed(ActionEvent e)
	{
		dialog.quaternaryActionPerformed(e);
	}
}
