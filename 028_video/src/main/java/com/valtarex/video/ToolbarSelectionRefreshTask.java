package com.valtarex.video;

/**
 * Runnable that fills the resolution menu again and then refreshes the toolbar panels.
 */
final class ToolbarSelectionRefreshTask implements Runnable {
	final PanelToolbarNormal toolbar;

	ToolbarSelectionRefreshTask(PanelToolbarNormal toolbar) {
		this.toolbar = toolbar;
	}

	public void run() {
		// The menu is filled first so that the panel refresh afterwards sees the new items.
		PanelToolbarNormal.populateResolutionMenu(toolbar, PanelToolbarNormal.getResolutionMenu(toolbar));
		PanelToolbarNormal.refreshPanels(toolbar);
	}
}
