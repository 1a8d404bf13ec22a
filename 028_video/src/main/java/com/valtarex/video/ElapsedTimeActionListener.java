package com.valtarex.video;

import java.awt.event.ActionEvent;

final class ElapsedTimeActionListener implements java.awt.event.ActionListener
{
	final JDialogElapsedTime owner;

	/**
	 * Forwards the ActionEvent to this dialog.
	 * @param actionevent the event that describes the action.
	 */
	public void actionPerformed(ActionEvent actionevent)
	{
	    owner.onCancelPressed(actionevent);
	}

	ElapsedTimeActionListener(JDialogElapsedTime elapsed)
	{
		super();
		owner = elapsed;
	}
}
