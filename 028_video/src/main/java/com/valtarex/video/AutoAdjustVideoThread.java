package com.valtarex.video;

import java.io.IOException;

import javax.swing.SwingUtilities;

/**
 * This class initiates an auto-adjust video command to the appliance.
**/
class AutoAdjustVideoThread
	extends Thread
{
	final JDialogManualVideoAdjust adjustDialog;

	private AutoAdjustVideoThread(JDialogManualVideoAdjust adjustDialog)
	{
		this.adjustDialog = adjustDialog;
		start();
	}

	public void run()
	{
		// Make the dialog invisible on the AWT Event Dispatch Thread.
		SwingUtilities.invokeLater(new ManualAdjustHideRunnable(this));

		// Issue the command.
		try
		{
			this.adjustDialog.m_applianceSession.cmdAutoAdjustVideo();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}

		this.adjustDialog.m_bVideoSetupDataReceived = false;

		int nRetry = 60;

		// Wait for the video setup data
		// to come back from the appliance.
		boolean loopbreak = false;
		while (!loopbreak)
		{
			if ((this.adjustDialog.m_bVideoSetupDataReceived) ||
					(nRetry-- < 0))
			{
				loopbreak = true;
			}
			else
			{
				// Sleep a bit and check again.
				try
				{
					Thread.sleep( 100 );
				}
				catch (InterruptedException e)
				{
				}
			}
		}

		if (!this.adjustDialog.m_bVideoSetupDataReceived)
		{
			// Issue the video setup command.
			try
			{
				this.adjustDialog.m_applianceSession.cmdVideoSetup();
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}

			nRetry = 0;

			// Wait for the video setup data
			// to come back from the appliance.
			loopbreak = false;
			while (!loopbreak)
			{
				if ((this.adjustDialog.m_bVideoSetupDataReceived) ||
						(nRetry++ >= 50))
				{
					loopbreak = true;
				}
				else
				{
					// Sleep a bit and check again.
					try
					{
						Thread.sleep( 100 );
					}
					catch (InterruptedException e)
					{
					}
				}
			}
		}

		// Sync the sliders on the AWT Event Dispatch Thread.
		SwingUtilities.invokeLater(new ManualAdjustSliderSyncRunnable(this));
	}
}
