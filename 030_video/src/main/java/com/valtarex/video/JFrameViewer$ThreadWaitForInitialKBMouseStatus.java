/*
 * A background thread that starts itself on construction, sleeps 2 s, then polls every 100 ms
 * until the viewer reports that the initial keyboard and mouse status has arrived. While waiting
 * it periodically re-sends cmdKBStatusRequest. The waiting state is shared with the viewer through
 * _access$3302 and _access$3300.
 */
package com.valtarex.video;

import com.valtarex.lib.debug.Trace;

import java.io.IOException;

class JFrameViewer$ThreadWaitForInitialKBMouseStatus extends Thread {
	private JFrameViewer$ThreadWaitForInitialKBMouseStatus(
			JFrameViewer frameviewer) {
		super();
		frameViewer = frameviewer;
		// Thread start happens here, so callers only construct the thread; starting it a second
		// time would throw IllegalThreadStateException.
		start();
	}

	public void run() {
		// With the post-decrement test, the first re-request comes on the 21st poll (about 2.1 s),
		// and every 21 polls after the reset to 20.
		int i = 20;
		try {
			sleep(2000L);
		} catch (InterruptedException interruptedexception) {
		}
		JFrameViewer._access$3302(frameViewer, !JFrameViewer._access$200(
				frameViewer).isInitialKBMouseStatusReceived());
		// The loop also ends when the session stops, and in that case the keyboard locks below are
		// not applied.
		while (JFrameViewer._access$3300(frameViewer)
				&& JFrameViewer._access$200(frameViewer).isSessionRunning()) {
			if (JFrameViewer._access$3300(frameViewer)) {
				try {
					sleep(100L);
				} catch (InterruptedException interruptedexception1) {
				}
			}
			// ask again for the keyboard status about every two seconds
			if (i-- <= 0) {
				try {
					JFrameViewer._access$200(frameViewer).cmdKBStatusRequest();
				} catch (IOException ioexception) {
					Trace.logError("VideoViewerTrace.JFrameViewer", ioexception
							.getMessage(), ioexception);
				}
				i = 20;
			}
			JFrameViewer._access$3302(frameViewer, !JFrameViewer._access$200(
					frameViewer).isInitialKBMouseStatusReceived());
		}
		if (JFrameViewer._access$200(frameViewer).isSessionRunning()) {
			frameViewer.setKeyboardLocks();
		}
	}

	JFrameViewer$ThreadWaitForInitialKBMouseStatus(JFrameViewer frameviewer,
			JFrameViewer$1 jframeviewer$1) {
		this(frameviewer);
	}

	private final JFrameViewer frameViewer;
}
