/*
 * Forwards the Help button's clicks to the file selection dialog's handler, which in turn clicks
 * the main frame's help button.
 */
package com.valtarex.avworks.nmm.avr;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class JDialogFileSelection$HelpButtonListener
	implements ActionListener
{
	final JDialogFileSelection dialog;
	
	JDialogFileSelection$HelpButtonListener(JDialogFileSelection selection)
	{
		dialog = selection;
	}

	public void actionPerformed(ActionEvent event)
	{
		this.dialog.m_jbHelpButton_actionPerformed(event);
	}
}
