/*
 * Puts the session's appliance window into single-cursor mode; it always passes true, so this
 * listener can only turn the mode on.
 */
package com.valtarex.video;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class PanelToolbarNormal$22 implements ActionListener
{

	final PanelToolbarNormal toolbar;

	public void actionPerformed(ActionEvent e)
	{
		toolbar.session.getApplianceWindow().activateSingleCursorMode(true);
	}

	PanelToolbarNormal$22(PanelToolbarNormal toolbar)
	{
		this.toolbar = toolbar;
	}
}
