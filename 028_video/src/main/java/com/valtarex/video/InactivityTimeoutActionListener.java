package com.valtarex.video;

import java.awt.event.ActionEvent;

final class InactivityTimeoutActionListener implements java.awt.event.ActionListener
{
	final JDialogInactivityTimeout owner;

	/**
	 * Forwards the ActionEvent to this dialog.
	 * @param  ev the event that describes the action.
	 */
	public void actionPerformed(ActionEvent ev)
	{
	    owner.onOKPressed(ev);
	}

	InactivityTimeoutActionListener(JDialogInactivityTimeout owner)
	{
		this.owner = owner;
	}
}
