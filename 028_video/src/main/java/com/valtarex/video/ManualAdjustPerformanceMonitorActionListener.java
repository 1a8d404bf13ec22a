/*
 * Routes each action event from its control to togglePerformanceMonitor on the manual video adjust
 * dialog, which does all the work and keeps the state.
 */
package com.valtarex.video;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ManualAdjustPerformanceMonitorActionListener implements ActionListener
{
	final JDialogManualVideoAdjust manualAdjustDialog;
	
	ManualAdjustPerformanceMonitorActionListener( final JDialogManualVideoAdjust manualAdjustDialog )
	{
		this.manualAdjustDialog = manualAdjustDialog;
	}
	
	public void actionPerformed( final ActionEvent ae )
	{
		manualAdjustDialog.togglePerformanceMonitor( ae );
	}
}
