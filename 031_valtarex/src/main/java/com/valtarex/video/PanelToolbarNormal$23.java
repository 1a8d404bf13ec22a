/*
 * Passes the toolbar action to the static PanelToolbarNormal.handleToolbarAction for the owning
 * toolbar; the event itself is ignored.
 */
package com.valtarex.video;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class PanelToolbarNormal$23 implements ActionListener
{

	final PanelToolbarNormal toolbar;

	public void actionPerformed(ActionEvent e)
	{
		PanelToolbarNormal.handleToolbarAction(toolbar);
	}

	PanelToolbarNormal$23(PanelToolbarNormal toolbar)
	{
		this.toolbar = toolbar;
	}
}
