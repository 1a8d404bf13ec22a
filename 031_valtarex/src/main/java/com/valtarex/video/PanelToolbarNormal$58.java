/*
 * Runnable that marks the item returned by access$2000 as selected on the captured toolbar.
 */
package com.valtarex.video;

final class PanelToolbarNormal$58
		implements Runnable
{
	final PanelToolbarNormal toolbar;

	PanelToolbarNormal$58(PanelToolbarNormal toolbarNormal)
	{
		toolbar = toolbarNormal;
	}

	public void run()
	{
		PanelToolbarNormal.access$2000(toolbar).setSelected(true);
	}
}
