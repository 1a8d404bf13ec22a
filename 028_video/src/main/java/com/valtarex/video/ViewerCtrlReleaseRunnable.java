/*
 * When run, sends one key-release command for key code 224, with second argument true, to the
 * viewer's session.
 */
package com.valtarex.video;

final class ViewerCtrlReleaseRunnable implements Runnable {
	final JFrameViewer viewer;

	ViewerCtrlReleaseRunnable(JFrameViewer viewer) {
		this.viewer = viewer;
	}

	public void run() {
		JFrameViewer.getSession(this.viewer).cmdKeyReleased(224, true);
	}
}
