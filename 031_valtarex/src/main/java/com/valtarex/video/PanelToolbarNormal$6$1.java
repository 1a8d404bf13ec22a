/*
 * Runnable that toggles full-screen mode on the session's appliance window, reached through the
 * enclosing listener's toolbar.
 */
package com.valtarex.video;

final class PanelToolbarNormal$6$1
		implements Runnable
{
	final PanelToolbarNormal$6 listener;

	PanelToolbarNormal$6$1(PanelToolbarNormal$6 actionListener)
	{
		listener = actionListener;
	}

	public void run()
	{
		listener.toolbar.session.getApplianceWindow().fullScreenToggle();
	}
}
