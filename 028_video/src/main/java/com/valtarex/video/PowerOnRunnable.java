/*
 * Wraps the dialog's appliance session power on call as a Runnable, so the request can be handed
 * to code that runs tasks.
 */
package com.valtarex.video;

final class PowerOnRunnable implements Runnable
{				
	final JDialogPowerControl powerControlDialog;
	
	PowerOnRunnable( final JDialogPowerControl powerControlDialog )
	{
		this.powerControlDialog = powerControlDialog;
	}
	
	public void run()
	{
		powerControlDialog.m_applianceSession.setPowerOn();
	}
}
