/*
 * Forwards the Browse button's clicks to the file selection dialog's handler, which opens the
 * chooser and copies the chosen path.
 */
package com.valtarex.avworks.nmm.avr;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class JDialogFileSelection$BrowseButtonListener
implements ActionListener
{
	final JDialogFileSelection dialog;
	
	JDialogFileSelection$BrowseButtonListener(JDialogFileSelection selection)
	{
		dialog = selection;
	}
	
	public void actionPerformed(ActionEvent event)
	{
		this.dialog.m_jbBrowseButton_actionPerformed(event);
	}
}
