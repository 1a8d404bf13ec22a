/*
 * Routes each action event from its control to powerOn on the power control dialog given at
 * construction, passing the event through.
 */
package com.valtarex.video;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class PowerControlPowerOnListener implements ActionListener
{
	final JDialogPowerControl powerControlDialog;
	
	PowerControlPowerOnListener( final JDialogPowerControl powerControlDialog )
	{
		this.powerControlDialog = powerControlDialog;
	}
	
	public void actionPerformed( final ActionEvent e )
	{
		powerControlDialog.powerOn( e );
	}
}
