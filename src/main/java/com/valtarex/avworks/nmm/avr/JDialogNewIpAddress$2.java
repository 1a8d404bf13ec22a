package com.valtarex.avworks.nmm.avr;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class JDialogNewIpAddress$2 implements ActionListener {
	final JDialogNewIpAddress dialog;

	JDialogNewIpAddress$2(JDialogNewIpAddress dialog) {
		this.dialog = dialog;
	}

	@Override
	public void actionPerformed(ActionEvent event) {
		dialog.m_jbCancel_actionPerformed(event);
	}
}
