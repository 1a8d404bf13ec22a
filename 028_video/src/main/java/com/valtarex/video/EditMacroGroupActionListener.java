package com.valtarex.video;

final class EditMacroGroupActionListener implements java.awt.event.ActionListener
{
	final JDialogCreateEditMacroGroup owner;

	/**
	 * Forwards the ActionEvent to the edit macro group dialog.<br>
	 * @param actionevent the event that describes the action.
	 */
	public void actionPerformed(final java.awt.event.ActionEvent actionevent)
	{
	    owner.moveGroupToAvailable(actionevent);
	}

	EditMacroGroupActionListener(JDialogCreateEditMacroGroup owner)
	{
		this.owner = owner;
	}
}
