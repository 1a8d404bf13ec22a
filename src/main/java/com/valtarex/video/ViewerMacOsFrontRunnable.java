/*
 * When run, asks MacOSXLibrary to bring the application to the front.
 */
package com.valtarex.video;

final class ViewerMacOsFrontRunnable implements Runnable {
	final JFrameViewer viewer;

	ViewerMacOsFrontRunnable(JFrameViewer viewer) {
		this.viewer = viewer;
	}

	public void run() {
		MacOSXLibrary.setApplicationToFront();
	}
}
