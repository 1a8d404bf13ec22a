/*
 * Runnable that polls every 100 ms until the toolbar's secondButton field is set, then calls
 * PanelToolbarNormal.access$2600 on that toolbar, blocking its own thread while it waits.
 */
package com.valtarex.video;

final class PanelToolbarNormal$51
		implements Runnable
{
	final PanelToolbarNormal toolbar;

	PanelToolbarNormal$51(PanelToolbarNormal toolbarNormal)
	{
		toolbar = toolbarNormal;
	}

	public void run()
	{
		int i = PanelToolbar.flag;

		// Wait until the button has been created
		while (toolbar.secondButton == null)
		{
			try
			{
				Thread.sleep(100L);
			}
			catch (InterruptedException e)
			{
				// With flag zero an interrupt does not end the wait; the loop keeps polling.
				if (i != 0)
					break;

				continue;
			}

			if (i != 0)
				return;
		}

		PanelToolbarNormal.access$2600(toolbar);
	}
}
