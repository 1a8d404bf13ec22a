package com.valtarex.video;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ManualAdjustWidthActionListener implements ActionListener
{	
	final JDialogManualVideoAdjust manualAdjustDialog;
	
	ManualAdjustWidthActionListener( final JDialogManualVideoAdjust manualAdjustDialog )
	{
		this.manualAdjustDialog = manualAdjustDialog;
	}
	
	public void actionPerformed( final ActionEvent ae )
	{
		manualAdjustDialog.imageCaptureWidthSelected( ae );
	}
}
