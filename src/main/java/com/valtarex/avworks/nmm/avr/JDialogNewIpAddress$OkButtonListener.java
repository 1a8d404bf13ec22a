/*
 * Forwards the OK button's clicks to the new IP address dialog's m_jbOk_actionPerformed, holding a
 * fixed reference to that dialog.
 */
package com.valtarex.avworks.nmm.avr;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class JDialogNewIpAddress$OkButtonListener implements ActionListener {
	final JDialogNewIpAddress dialog;

	JDialogNewIpAddress$OkButtonListener(JDialogNewIpAddress dialog) {
		this.dialog = dialog;
	}

	@Override
	public void actionPerformed(ActionEvent event) {
		dialog.m_jbOk_actionPerformed(event);
	}
}
