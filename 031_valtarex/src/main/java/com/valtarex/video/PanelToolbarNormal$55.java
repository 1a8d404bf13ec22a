/*
 * Runnable that calls PanelToolbarNormal.access$2900 on the toolbar captured when it was
 * constructed.
 */
package com.valtarex.video;

final class PanelToolbarNormal$55
		implements Runnable
{
	final PanelToolbarNormal toolbar;

	PanelToolbarNormal$55(PanelToolbarNormal toolbarNormal)
	{
		toolbar = toolbarNormal;
	}

	public void run()
	{
		PanelToolbarNormal.access$2900(toolbar);
	}
}
