/*
 * Runnable that calls the viewer's fullScreenToggle on whichever thread executes it.
 */
package com.valtarex.video;

final class FullScreenToggleTask implements Runnable {

	final JFrameViewer viewer;

	FullScreenToggleTask(JFrameViewer viewer) {
		this.viewer = viewer;
	}

	public void run()
	{
		viewer.fullScreenToggle();
	}
}
