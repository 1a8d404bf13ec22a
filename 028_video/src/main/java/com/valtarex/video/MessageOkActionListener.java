/*
 * Sends each action event from its button to closeOnAction on the message dialog given at
 * construction, with the event unchanged.
 */
package com.valtarex.video;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class MessageOkActionListener implements ActionListener
{
	final JDialogMessage messageDialog;
	
	MessageOkActionListener( final JDialogMessage messageDialog )
	{
		this.messageDialog = messageDialog;
	}
	
	public void actionPerformed(ActionEvent ae)
	{
		messageDialog.closeOnAction( ae );
	}
}
