/*
 * Turns each action event from its control into a createGroup call on the macro groups dialog,
 * handing the event over unchanged.
 */
package com.valtarex.video;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class MacroGroupsCreateActionListener implements ActionListener
{
	final JDialogMacroGroups macroGroupsDialog;
	
	MacroGroupsCreateActionListener( final JDialogMacroGroups macroGroupsDialog )
	{
		this.macroGroupsDialog = macroGroupsDialog;
	}
	
	public void actionPerformed( final ActionEvent ae )
	{
		macroGroupsDialog.createGroup( ae );
	}
}
