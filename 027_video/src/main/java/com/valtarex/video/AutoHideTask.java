package com.valtarex.video;

import java.awt.Point;

class AutoHideTask implements Runnable
{
	private final PanelToolbar toolbar;

	AutoHideTask(PanelToolbar toolbar)
	{
		this.toolbar = toolbar;
	}
	
	public void run()
	{
		
		// make sure there is no activity before auto-hiding
		// check the time since the last activity
		while ( (System.currentTimeMillis() - toolbar.lastActivityTime) < (toolbar.hideTimeout * 1000) )
		{
			try
			{
				Thread.sleep(1000);
			}
			catch (InterruptedException ex)
			{
			}
			
			if (toolbar.lockedInPlace == true)
			{
				// locked in the 'down' state, so no hiding until lockInPlace is set to false
				toolbar.hideThread = null;
				return;
			}
	    	
			if (toolbar.menuDown == true)
			{
				// A menu is currently down, and we can not be hiding until it's activity clears
				toolbar.hideThread = null;
				return;
			}
			
			if (toolbar.mouseOver == true)
			{
				// The pointer is still very much 'on us' so we can not be hiding
				toolbar.hideThread = null;
				return;
			}
		}
		
		
		// roll up and conceal
		Point pt = toolbar.getLocation();
		
    	for (int i = 0; i < 11; i++)
		{
			pt.y -= (toolbar.toolbarHeight / 12);
			toolbar.setLocation(pt);
		
			try
			{
				Thread.sleep(40);
			}
			catch (InterruptedException ex)
			{
			}
		}
		
    	pt.y -= (toolbar.toolbarHeight / 24);
		toolbar.setLocation(pt);
		toolbar.shown = true;

		// done
		toolbar.hideThread = null;
	}
}
