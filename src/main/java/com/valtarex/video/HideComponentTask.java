/*
 * Runnable that hides the given component by calling setVisible(false) on whichever thread
 * executes it.
 */
package com.valtarex.video;

import java.awt.Component;

final class HideComponentTask implements Runnable {

	final Component component;
	final JFrameThumbnail frame;

	HideComponentTask(JFrameThumbnail frame, Component component) {
			this.frame = frame;
			this.component = component;
	}

	public void run() {
		component.setVisible(false);
	}
}
