/*
 * Runnable that asks the session's appliance window to initialize its toolbar from the captured
 * toolbar's session.
 */
package com.valtarex.video;

final class PanelToolbarNormal$62
		implements Runnable
{
	final PanelToolbarNormal toolbar;

	PanelToolbarNormal$62(PanelToolbarNormal toolbarNormal)
	{
		toolbar = toolbarNormal;
	}

	public void run()
	{
		toolbar.session.getApplianceWindow().initToolbar(toolbar.session);
	}
}
