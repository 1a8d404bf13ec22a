package com.valtarex.video;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

final class JDialogMessage$1 extends KeyAdapter
{

	@Override
	public void keyTyped(KeyEvent e)
	{
		// Passes each typed key to JDialogMessage.this_keyTyped, which closes the dialog when the
		// key is Escape.
		dialog.this_keyTyped(e);
	}

	final JDialogMessage dialog;

	JDialogMessage$1(JDialogMessage jdialogmessage)
	{
		super();
		dialog = jdialogmessage;
	}
}
