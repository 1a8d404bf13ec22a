package com.valtarex.video;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Handler for the inactivity timeout window; closing the window stops the timer and acts as
 * pressing OK.
 */
final class InactivityTimeoutWindowHandler extends WindowAdapter
{
	InactivityTimeoutWindowHandler(final JDialogInactivityTimeout dialog)
	{
		inactivityTimeout = dialog;
	}

	@Override
	public void windowClosing(final WindowEvent event)
	{
		inactivityTimeout.m_threadTimeElapsed.stopThread();
		inactivityTimeout.m_bOKPressed = true;
		inactivityTimeout.setVisible(false);
	}

	final JDialogInactivityTimeout inactivityTimeout;
}
