/*
 * Forwards the Close button's clicks to the file selection dialog's handler, which disposes the
 * dialog without touching any running transfer.
 */
package com.valtarex.avworks.nmm.avr;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class JDialogFileSelection$CloseButtonListener
	implements ActionListener
{
	final JDialogFileSelection dialog;
	
	JDialogFileSelection$CloseButtonListener(JDialogFileSelection selection)
	{
		dialog = selection;
	}

	public void actionPerformed(ActionEvent event)
	{
		this.dialog.m_jbCloseButton_actionPerformed(event);
	}
}
