/*
 * Runnable that refreshes the normal toolbar's layout when it is run.
 */
package com.valtarex.video;

final class ToolbarLayoutRefreshTask implements Runnable {
	final PanelToolbarNormal toolbar;

	ToolbarLayoutRefreshTask(PanelToolbarNormal toolbar) {
		this.toolbar = toolbar;
	}

	public void run() {
		PanelToolbarNormal.refreshLayout(toolbar);
	}
}
