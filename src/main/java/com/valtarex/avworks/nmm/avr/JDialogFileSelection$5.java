package com.valtarex.avworks.nmm.avr;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class JDialogFileSelection$5
	implements ActionListener
{
	final JDialogFileSelection dialog;
	
	JDialogFileSelection$5(JDialogFileSelection selection)
	{
		dialog = selection;
	}

	public void actionPerformed(ActionEvent event)
	{
		this.dialog.m_jbHelpButton_actionPerformed(event);
	}
}
