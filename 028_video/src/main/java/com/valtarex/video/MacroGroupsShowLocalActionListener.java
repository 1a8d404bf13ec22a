/*
 * Hands each action event to showLocalGroups on the macro groups dialog, so the registered control
 * triggers that dialog method directly.
 */
package com.valtarex.video;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class MacroGroupsShowLocalActionListener implements ActionListener
{
	final JDialogMacroGroups macroGroupsDialog;
	
	MacroGroupsShowLocalActionListener( final JDialogMacroGroups macroGroupsDialog )
	{
		this.macroGroupsDialog = macroGroupsDialog;
	}
	
	public void actionPerformed( final ActionEvent ae )
	{
		macroGroupsDialog.showLocalGroups( ae );
	}
}
