/*
 * Runnable that passes the toolbar's access$3100 result to access$3200, and only then calls
 * access$3000.
 */
package com.valtarex.video;

final class PanelToolbarNormal$57
		implements Runnable
{
	final PanelToolbarNormal toolbar;

	PanelToolbarNormal$57(PanelToolbarNormal toolbarNormal)
	{
		toolbar = toolbarNormal;
	}

	public void run()
	{
		PanelToolbarNormal.access$3200(toolbar, PanelToolbarNormal.access$3100(toolbar));
		PanelToolbarNormal.access$3000(toolbar);
	}
}
