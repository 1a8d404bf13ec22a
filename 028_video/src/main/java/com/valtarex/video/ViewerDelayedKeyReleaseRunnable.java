/*
 * After a half-second pause, sends two press commands and one release command for key code 226 to
 * the viewer's session; an interrupt only ends the pause early.
 */
package com.valtarex.video;

final class ViewerDelayedKeyReleaseRunnable implements Runnable {
	final JFrameViewer viewer;

	ViewerDelayedKeyReleaseRunnable(JFrameViewer viewer) {
		this.viewer = viewer;
	}

	public void run() {
		try {
			Thread.sleep(500L);
		} catch (InterruptedException ie) {
		}

		JFrameViewer.getSession(this.viewer).cmdKeyPressed(226, true);
		JFrameViewer.getSession(this.viewer).cmdKeyPressed(226, true);
		JFrameViewer.getSession(this.viewer).cmdKeyReleased(226, true);
	}
}
