/*
 * Runnable that calls PanelToolbarNormal.access$2500 on the toolbar captured when it was
 * constructed.
 */
package com.valtarex.video;

final class PanelToolbarNormal$50
		implements Runnable
{
	final PanelToolbarNormal toolbar;

	PanelToolbarNormal$50(PanelToolbarNormal toolbarNormal)
	{
		toolbar = toolbarNormal;
	}

	public void run()
	{
		PanelToolbarNormal.access$2500(toolbar);
	}
}
