/*
 * Runnable that recomputes whether the toolbar button indexed by access$2800 is enabled, from the
 * session's connection type and its scaling setting.
 */
package com.valtarex.video;

final class PanelToolbarNormal$53
		implements Runnable
{
	final PanelToolbarNormal toolbar;

	PanelToolbarNormal$53(PanelToolbarNormal toolbarNormal)
	{
		toolbar = toolbarNormal;
	}

	public void run()
	{
		int i = PanelToolbar.flag;
		PanelToolbar$ToolbarButton button = toolbar.toolbarButtons[PanelToolbarNormal.access$2800(toolbar)];
		boolean state = toolbar.session.isPassiveConnection();

		// Disabled on passive and stealth connections
		if (i == 0)
		{
			if (state)
			{
				state = false;
				button.setEnabled(state);
				return;
			}

			state = toolbar.session.isStealthConnection();
		}

		if (i == 0)
		{
			if (state)
			{
				state = false;
				button.setEnabled(state);
				return;
			}

			// With flag zero this is reached only when the connection is neither passive nor
			// stealth; e.g. both false and scaling controls disabled leaves the button disabled.
			state = toolbar.session.areScalingControlsEnabled();
		}

		button.setEnabled(state);
	}
}
