package com.valtarex.video;

/**
 * Runnable that refreshes the normal toolbar's panels when it is run.
 */
final class ToolbarPanelRefreshTask implements Runnable {
	final PanelToolbarNormal toolbar;

	ToolbarPanelRefreshTask(PanelToolbarNormal toolbar) {
		this.toolbar = toolbar;
	}

	public void run() {
		PanelToolbarNormal.refreshPanels(toolbar);
	}
}
