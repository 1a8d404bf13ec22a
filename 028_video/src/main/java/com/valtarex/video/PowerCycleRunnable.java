/*
 * Wraps the dialog's appliance session power cycle call as a Runnable, so the request can be
 * handed to code that runs tasks.
 */
package com.valtarex.video;

final class PowerCycleRunnable implements Runnable
{				
	final JDialogPowerControl powerControlDialog;
	
	PowerCycleRunnable( final JDialogPowerControl powerControlDialog )
	{
		this.powerControlDialog = powerControlDialog;
	}
	
	public void run()
	{
		powerControlDialog.m_applianceSession.setPowerCycle();
	}
}
