/*
 * Calls the same closeDialog as ManualAdjustCloseActionListener, so a second control closes the
 * manual video adjust dialog with identical behaviour.
 */
package com.valtarex.video;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ManualAdjustCloseSecondActionListener implements ActionListener
{
	final JDialogManualVideoAdjust manualAdjustDialog;
	
	ManualAdjustCloseSecondActionListener( final JDialogManualVideoAdjust manualAdjustDialog )
	{
		this.manualAdjustDialog = manualAdjustDialog;
	}
	
	public void actionPerformed( final ActionEvent ae )
	{
		manualAdjustDialog.closeDialog( ae );
	}
}
