/*
 * Handles accepting the preemption warning: stops the dialog's time remaining thread, ends the
 * appliance session through terminateSession, then hides and disposes the dialog, in that order.
 */
package com.valtarex.video;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class PreemptWarningAcceptListener implements ActionListener
{
	final JDialogPreemptWarning warningDialog;
	
	PreemptWarningAcceptListener( final JDialogPreemptWarning warningDialog )
	{
		this.warningDialog = warningDialog;
	}
	
	public void actionPerformed( final ActionEvent e )
	{
		warningDialog.m_threadTimeRemaining.stopThread();
		warningDialog.m_applianceSession.terminateSession();
		warningDialog.setVisible( false );
		warningDialog.dispose();
	}
}
