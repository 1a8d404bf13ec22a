/*
 * Calls showHelp on the manual video adjust dialog for each action event;
 * ManualAdjustHelpSecondActionListener reaches the same method from another control.
 */
package com.valtarex.video;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ManualAdjustHelpActionListener implements ActionListener
{
	final JDialogManualVideoAdjust manualAdjustDialog;
	
	ManualAdjustHelpActionListener( final JDialogManualVideoAdjust manualAdjustDialog )
	{
		this.manualAdjustDialog = manualAdjustDialog;
	}
	
	public void actionPerformed( final ActionEvent ae )
	{
		manualAdjustDialog.showHelp( ae );
	}
}
