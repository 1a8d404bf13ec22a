package com.valtarex.video;

/**
 * Runnable that rebuilds the normal toolbar's menu when it is run.
 */
final class ToolbarMenuRebuildTask implements Runnable {
	final PanelToolbarNormal toolbar;

	ToolbarMenuRebuildTask(PanelToolbarNormal toolbar) {
		this.toolbar = toolbar;
	}

	public void run() {
		PanelToolbarNormal.rebuildToolbarMenu(toolbar);
	}
}
