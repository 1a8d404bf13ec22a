/*
 * Forwards the Read/Write button's clicks to the file selection dialog's handler, which validates
 * the path and starts the transfer thread.
 */
package com.valtarex.avworks.nmm.avr;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class JDialogFileSelection$ActionButtonListener
	implements ActionListener
{
	final JDialogFileSelection dialog;
	
	JDialogFileSelection$ActionButtonListener(JDialogFileSelection selection)
	{
		dialog = selection;
	}

	public void actionPerformed(ActionEvent event)
	{
		this.dialog.m_jbActionButton_actionPerformed(event);
	}
}
