/*
 * Routes each action event from its control to contrastSelected on the manual video adjust dialog,
 * which holds all the logic for it.
 */
package com.valtarex.video;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ManualAdjustContrastActionListener implements ActionListener
{
	final JDialogManualVideoAdjust manualAdjustDialog;
	
	ManualAdjustContrastActionListener( final JDialogManualVideoAdjust manualAdjustDialog )
	{
		this.manualAdjustDialog = manualAdjustDialog;
	}
	
	public void actionPerformed( final ActionEvent ae )
	{
		manualAdjustDialog.contrastSelected( ae );
	}
}
