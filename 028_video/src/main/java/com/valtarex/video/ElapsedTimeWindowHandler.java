package com.valtarex.video;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Handler class for elapsed time dialogue when window closing, set cancel
 */
final class ElapsedTimeWindowHandler extends WindowAdapter
{

	ElapsedTimeWindowHandler(final JDialogElapsedTime dialog)
	{
		elapsedTime = dialog;
	}

	@Override
	public void windowClosing(final WindowEvent event)
	{
		JDialogElapsedTime.setCancelFlag(elapsedTime, true);
		elapsedTime.fireCancelButtonPressed(null);
	}

	final JDialogElapsedTime elapsedTime;
}
