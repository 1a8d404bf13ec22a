/*
 * After pausing 400 ms on its own thread, clears the panel's m_threadDrawDvcNotFocus field and
 * calls its drawDvc.
 */
package com.valtarex.video;

/**
 * Sleeps briefly and then redraws the DVC.
*/
class DrawDvcRefreshThread
	extends Thread
{
	final AppliancePanel drawTarget;

	public DrawDvcRefreshThread(AppliancePanel drawTarget)
	{
		this.drawTarget = drawTarget;
	}

	public void run()
	{
		try
		{
			// An interrupt only cuts the pause short; the redraw still follows.
			Thread.sleep(400);
		}
		catch (InterruptedException e)
		{
		}
		drawTarget.m_threadDrawDvcNotFocus = null;
		drawTarget.drawDvc();
	}
}
