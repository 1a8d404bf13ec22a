package com.valtarex.video;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Mouse handler for the toolbar toggle button; shows the toolbar when the mouse enters and hides
 * it when the mouse leaves.
 */
final class ToolbarToggleMouseHandler extends MouseAdapter
{

	ToolbarToggleMouseHandler(PanelToolbar$ToolbarToggleButton button,
			PanelToolbar panelToolbar)
	{
		super();
		toggleButton = button;
		toolbar = panelToolbar;
	}

	@Override
	public void mouseEntered(final MouseEvent event)
	{
		PanelToolbar.setLastMouseEventTime(toggleButton.outer, System.currentTimeMillis());
		PanelToolbar.setMouseOverToggle(toggleButton.outer, true);
		if (PanelToolbar.isAutoHideEnabled(toggleButton.outer))
		{
			PanelToolbar.revealToolbar(toggleButton.outer);
		}
	}

	@Override
	public void mouseExited(final MouseEvent event)
	{
		PanelToolbar.setLastMouseEventTime(toggleButton.outer, System.currentTimeMillis());
		PanelToolbar.setMouseOverToggle(toggleButton.outer, false);
		toggleButton.outer.hideToolbar();
	}

	final PanelToolbar$ToolbarToggleButton toggleButton;
	final PanelToolbar toolbar;
}
