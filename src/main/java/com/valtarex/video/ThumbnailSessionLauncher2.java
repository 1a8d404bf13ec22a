/*
 * When run, calls the title panel's launchInteractiveSession, wrapping that call as a Runnable.
 */
package com.valtarex.video;

final class ThumbnailSessionLauncher2 implements Runnable
{
	final JPanelApplianceThumbnailTitle title;

	ThumbnailSessionLauncher2(JPanelApplianceThumbnailTitle title)
	{
		super();
		this.title = title;
	}

	public void run()
	{
		title.launchInteractiveSession();
	}
}
