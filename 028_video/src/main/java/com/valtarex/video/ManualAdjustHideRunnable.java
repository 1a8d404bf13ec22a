/*
 * When run, disables the manual adjust dialog's controls through the static setControlsEnabled;
 * ManualAdjustSliderSyncRunnable enables them again.
 */
package com.valtarex.video;

final class ManualAdjustHideRunnable implements Runnable
{
	final ManualAdjustHolder owner;
	
	ManualAdjustHideRunnable( final ManualAdjustHolder owner )
	{
		this.owner = owner;
	}
	
	public void run() 
	{
		JDialogManualVideoAdjust.setControlsEnabled( owner.adjustDialog, false );
	}
}
