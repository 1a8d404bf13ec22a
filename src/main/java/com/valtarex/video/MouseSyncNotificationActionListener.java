/*
 * Passes each action event to updateKeepShowingFlag on the mouse sync notification dialog, which
 * holds the flag and the logic.
 */
package com.valtarex.video;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class MouseSyncNotificationActionListener implements ActionListener
{
	final JDialogMouseSyncNotification notificationDialog;
	
	MouseSyncNotificationActionListener( final JDialogMouseSyncNotification notificationDialog )
	{
		this.notificationDialog = notificationDialog;
	}

	public void actionPerformed( final ActionEvent ae )
	{
		notificationDialog.updateKeepShowingFlag( ae );
	}
}
