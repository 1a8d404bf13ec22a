/*
 * Refreshes the toolbar state of its panel when run.
 */
package com.valtarex.video;

class PanelToolbarNormal$64 implements Runnable {
	private final PanelToolbarNormal panel;

	PanelToolbarNormal$64(PanelToolbarNormal panel) {
		this.panel = panel;
	}

	public void run() {
		panel.refreshToolbarState();
	}
}
