/*
 * Wraps the title panel's launchInteractiveSession as a Runnable, calling it once per run.
 */
package com.valtarex.video;

final class ThumbnailSessionRunnable implements Runnable
{
	final JPanelApplianceThumbnailTitle title;

	ThumbnailSessionRunnable(JPanelApplianceThumbnailTitle title)
	{
		super();
		this.title = title;
	}

	public void run()
	{
		title.launchInteractiveSession();
	}
}
