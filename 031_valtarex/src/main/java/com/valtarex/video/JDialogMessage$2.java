package com.valtarex.video;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class JDialogMessage$2 implements ActionListener
{

	public void actionPerformed(ActionEvent e)
	{
		// Passes each action event to JDialogMessage.jButtonOK_actionPerformed, which hides and
		// disposes the dialog it was built with.
		dialog.jButtonOK_actionPerformed(e);
	}

	final JDialogMessage dialog;

	JDialogMessage$2(JDialogMessage jdialogmessage)
	{
		super();
		dialog = jdialogmessage;
	}
}
