package com.valtarex.avworks.nmm.avr;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class JDialogNewIpAddress$3 implements ActionListener {
	final JDialogNewIpAddress dialog;

	JDialogNewIpAddress$3(JDialogNewIpAddress dialog) {
		this.dialog = dialog;
	}

	@Override
	public void actionPerformed(ActionEvent event) {
		dialog.m_jbHelp_actionPerformed(event);
	}
}
