/*
 * Runnable that calls PanelToolbarNormal.access$3000 on the toolbar captured when it was
 * constructed.
 */
package com.valtarex.video;

final class PanelToolbarNormal$56
		implements Runnable
{
	final PanelToolbarNormal toolbar;

	PanelToolbarNormal$56(PanelToolbarNormal toolbarNormal)
	{
		toolbar = toolbarNormal;
	}

	public void run()
	{
		PanelToolbarNormal.access$3000(toolbar);
	}
}
