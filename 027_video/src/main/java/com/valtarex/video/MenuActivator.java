/*
 * Polls every 20 ms on its own thread until shown turns false, meaning the toolbar has rolled
 * down, and only then hands menu activation to the event dispatch thread.
 */
package com.valtarex.video;

import javax.swing.SwingUtilities;

class MenuActivator implements Runnable
{
	final PanelToolbar toolbar;

	MenuActivator(PanelToolbar toolbar)
	{
		this.toolbar = toolbar;
	}
	
	public void run()
	{
		while (toolbar.shown == true)
		{
			try
			{
				Thread.sleep(20);
			}
			catch (InterruptedException ex)
			{
			}
		}
		
		// activate the menu on the event dispatch thread
		SwingUtilities.invokeLater(new MenuActivatorTask(this));
	}
}
