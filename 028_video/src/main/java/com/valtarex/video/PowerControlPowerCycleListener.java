/*
 * Routes each action event from its control to powerCycle on the power control dialog given at
 * construction, passing the event through.
 */
package com.valtarex.video;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class PowerControlPowerCycleListener implements ActionListener
{
	final JDialogPowerControl powerControlDialog;
	
	PowerControlPowerCycleListener( final JDialogPowerControl powerControlDialog )
	{
		this.powerControlDialog = powerControlDialog;
	}
	
	public void actionPerformed( final ActionEvent e )
	{
		powerControlDialog.powerCycle( e );
	}
}
