/*
 * Slides the toolbar down on its own thread, mirroring the hide steps at 40 ms each, then clears
 * shown and showThread and stamps the activity time, so the auto-hide countdown starts from the
 * end of the slide.
 */
package com.valtarex.video;

import java.awt.Point;

class ShowAnimation implements Runnable
{
	private final PanelToolbar toolbar;

	ShowAnimation(PanelToolbar toolbar)
	{
		this.toolbar = toolbar;
	}
	
	public void run()
	{
		Point pt = toolbar.getLocation();
		for (int i = 0; i < 11; i++)
		{
			pt.y += (toolbar.toolbarHeight / 12);
			toolbar.setLocation(pt);
			
			try
			{
				Thread.sleep(40);
			}
			catch (InterruptedException ex)
			{
			}
		}
		
		pt.y += (toolbar.toolbarHeight / 24);
		toolbar.setLocation(pt);
		toolbar.shown = false;
		// Clearing showThread lets showToolbar start a new slide and lets terminate stop waiting.
		toolbar.showThread = null;
        toolbar.lastActivityTime = System.currentTimeMillis(); 
	}
}
