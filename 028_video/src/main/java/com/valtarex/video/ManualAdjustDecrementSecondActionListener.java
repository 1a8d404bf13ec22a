/*
 * Calls the same decrementValue as ManualAdjustDecrementActionListener, letting a second control
 * lower the value with identical behaviour and event passed through.
 */
package com.valtarex.video;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ManualAdjustDecrementSecondActionListener implements ActionListener
{
	final JDialogManualVideoAdjust manualAdjustDialog;
	
	ManualAdjustDecrementSecondActionListener( final JDialogManualVideoAdjust manualAdjustDialog )
	{
		this.manualAdjustDialog = manualAdjustDialog;
	}
	
	public void actionPerformed( final ActionEvent ae )
	{
		manualAdjustDialog.decrementValue( ae );
	}
}
