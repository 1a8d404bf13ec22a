/*
 * Sets whether the zoom-out toolbar button is enabled. It is enabled only when the connection is
 * neither passive nor stealth and scaling controls are enabled.
 */
package com.valtarex.video;

class PanelToolbarNormal$63 implements Runnable {
	private final PanelToolbarNormal panel;

	PanelToolbarNormal$63(PanelToolbarNormal panel) {
		this.panel = panel;
	}

	public void run() {
		panel.buttons[panel.getZoomOutIndex()].setEnabled(!panel.session.isPassiveConnection() && !panel.session.isStealthConnection() && panel.session.areScalingControlsEnabled());
	}
}
