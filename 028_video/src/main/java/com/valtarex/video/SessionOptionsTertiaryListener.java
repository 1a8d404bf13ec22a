/*
 * Forwards every action event, with the same event object, to the dialog's
 * tertiaryActionPerformed, so the dialog does the handling.
 */
package com.valtarex.video;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SessionOptionsTertiaryListener implements ActionListener {

	final JDialogSessionOptionsSanMarco dialog;

	SessionOptionsTertiaryListener( JDialogSessionOptionsSanMarco dialog ) {
			this.dialog = dialog;
	}

	public void actionPerformed(ActionEvent e)
	{
		dialog.tertiaryActionPerformed(e);
	}
}
