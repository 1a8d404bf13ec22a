package com.valtarex.video;

final class CreateMacroGroupCancelListener implements java.awt.event.ActionListener
{
	final JDialogCreateMacroGroup owner;

	/**
	 * Forwards the ActionEvent to the create macro group dialog.<br>
	 * @param actionevent the event that describes the action.
	 */
	public void actionPerformed(final java.awt.event.ActionEvent actionevent)
	{
	    owner.onCancelPressed(actionevent);
	}

	CreateMacroGroupCancelListener(JDialogCreateMacroGroup owner)
	{
		this.owner = owner;
	}
}
