/*
 * Passes each action event straight to the macro groups dialog's copyGroup; the dialog reference
 * is set once in the constructor and kept.
 */
package com.valtarex.video;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class MacroGroupsCopyActionListener implements ActionListener
{
	final JDialogMacroGroups macroGroupsDialog;
	
	MacroGroupsCopyActionListener( final JDialogMacroGroups macroGroupsDialog )
	{
		this.macroGroupsDialog = macroGroupsDialog;
	}
	
	public void actionPerformed( final ActionEvent ae )
	{
		macroGroupsDialog.copyGroup( ae );
	}
}
