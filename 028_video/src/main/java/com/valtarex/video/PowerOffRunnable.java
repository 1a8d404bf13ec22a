/*
 * Wraps the dialog's appliance session power off call as a Runnable, so the request can be handed
 * to code that runs tasks.
 */
package com.valtarex.video;

final class PowerOffRunnable implements Runnable
{				
	final JDialogPowerControl powerControlDialog;
	
	PowerOffRunnable( final JDialogPowerControl powerControlDialog )
	{
		this.powerControlDialog = powerControlDialog;
	}
	
	public void run()
	{
		powerControlDialog.m_applianceSession.setPowerOff();
	}
}
