package com.valtarex.avworks.nmm.avr;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class JDialogNewIpAddress$1 implements ActionListener {
	final JDialogNewIpAddress dialog;

	JDialogNewIpAddress$1(JDialogNewIpAddress dialog) {
		this.dialog = dialog;
	}

	@Override
	public void actionPerformed(ActionEvent event) {
		dialog.m_jbOk_actionPerformed(event);
	}
}
