/*
 * Rebuilds the appliance window's toolbar for the panel's session when run.
 */
package com.valtarex.video;

class PanelToolbarNormal$66 implements Runnable {
	private final PanelToolbarNormal panel;

	PanelToolbarNormal$66(PanelToolbarNormal panel) {
		this.panel = panel;
	}

	public void run() {
		panel.session.getApplianceWindow().initToolbar(panel.session);
	}
}
