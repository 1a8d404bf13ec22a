package com.valtarex.video;

/**
 * Runnable that finishes a pending connection status update on the normal toolbar.
 */
final class ToolbarStatusRefreshTask implements Runnable {
	final PanelToolbarNormal toolbar;

	ToolbarStatusRefreshTask(PanelToolbarNormal toolbar) {
		this.toolbar = toolbar;
	}

	public void run() {
		PanelToolbarNormal.finishStatusUpdate(toolbar);
	}
}
