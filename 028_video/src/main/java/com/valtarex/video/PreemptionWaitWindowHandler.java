/*
 * Turns closing the preemption wait dialogue's window into a cancel by setting that dialogue's
 * cancel flag through JDialogWaitingForPreemption.setCancel.
 */
package com.valtarex.video;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

final class PreemptionWaitWindowHandler extends WindowAdapter
{
	PreemptionWaitWindowHandler(final JDialogWaitingForPreemption dialog)
	{
		waitingDialog = dialog;
	}

	@Override
	public void windowClosing(final WindowEvent event)
	{
		JDialogWaitingForPreemption.setCancel(waitingDialog, true);
	}

	final JDialogWaitingForPreemption waitingDialog;
}
