/*
 * Forwards the Cancel button's clicks to the new IP address dialog's m_jbCancel_actionPerformed,
 * holding a fixed reference to that dialog.
 */
package com.valtarex.avworks.nmm.avr;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class JDialogNewIpAddress$CancelButtonListener implements ActionListener {
	final JDialogNewIpAddress dialog;

	JDialogNewIpAddress$CancelButtonListener(JDialogNewIpAddress dialog) {
		this.dialog = dialog;
	}

	@Override
	public void actionPerformed(ActionEvent event) {
		dialog.m_jbCancel_actionPerformed(event);
	}
}
