/*
 * Sends each action event to deleteGroup on the macro groups dialog given at construction, with no
 * checks or work of its own.
 */
package com.valtarex.video;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class MacroGroupsDeleteActionListener implements ActionListener
{
	final JDialogMacroGroups macroGroupsDialog;
	
	MacroGroupsDeleteActionListener( final JDialogMacroGroups macroGroupsDialog )
	{
		this.macroGroupsDialog = macroGroupsDialog;
	}
	
	public void actionPerformed( final ActionEvent ae )
	{
		macroGroupsDialog.deleteGroup( ae );
	}
}
