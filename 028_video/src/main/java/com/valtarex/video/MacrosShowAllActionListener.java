/*
 * Calls showAllMacros on the macros dialog given at construction for each action event, passing
 * the event through unchanged.
 */
package com.valtarex.video;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class MacrosShowAllActionListener implements ActionListener
{
	final JDialogMacros macrosDialog;
	
	MacrosShowAllActionListener( final JDialogMacros macrosDialog )
	{
		this.macrosDialog = macrosDialog;
	}
	
	public void actionPerformed( final ActionEvent e )
	{
		macrosDialog.showAllMacros( e );
	}
}
