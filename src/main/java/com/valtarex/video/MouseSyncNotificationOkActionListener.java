/*
 * Passes each action event to onOkAction on the mouse sync notification dialog given at
 * construction, with the event unchanged.
 */
package com.valtarex.video;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class MouseSyncNotificationOkActionListener implements ActionListener
{
	final JDialogMouseSyncNotification notificationDialog;
	
	MouseSyncNotificationOkActionListener( final JDialogMouseSyncNotification notificationDialog )
	{
		this.notificationDialog = notificationDialog;
	}

	public void actionPerformed( final ActionEvent ae )
	{
		notificationDialog.onOkAction( ae );
	}
}
