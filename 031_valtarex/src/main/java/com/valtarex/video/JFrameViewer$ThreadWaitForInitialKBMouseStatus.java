/*
 * Background thread that starts itself on construction and waits until the initial keyboard and
 * mouse status has been received or the session stops. After a 2 second delay it loops in 100 ms
 * steps, keeping the viewer's wait flag equal to "not yet received". That flag is written by
 * _access$3202 and read by _access$3200. The thread periodically resends cmdKBStatusRequest, and
 * if the session is still running at the end it applies the keyboard locks.
 */
package com.valtarex.video;

import com.valtarex.lib.debug.Trace;

import java.io.IOException;

class JFrameViewer$ThreadWaitForInitialKBMouseStatus extends Thread {
  final JFrameViewer viewer;
  private static final String label;

  static {
    char[] token = "".toCharArray();
    int i = token.length;
    for (int current_char = 0; current_char < i; current_char++) {
      token[current_char] ^= (current_char % 5 != 0 ? (current_char % 5 != 1 ? (current_char % 5 != 2 ? (current_char % 5 != 3 ? 32
									  : 70)
							 : 108) : 67)
		      : 107);
    }
    label = new String(token).intern();
  }

  private JFrameViewer$ThreadWaitForInitialKBMouseStatus
      (JFrameViewer outer) {
    viewer = outer;
    // start() runs inside the constructor, so run may begin before the caller gets the object.
    // viewer is assigned first so that run sees it.
    start();
  }

  @Override
  public void run() {
    int loopCount = 20;
    try {
      sleep(2000L);
    } catch (InterruptedException e) {
      /* empty */
    }
    // The flag is set from the received status after the initial pause. If the status already
    // arrived, the loop is skipped entirely.
    JFrameViewer._access$3202
	(viewer,
	 !JFrameViewer._access$200(viewer).isInitialKBMouseStatusReceived());
    while (JFrameViewer._access$3200(viewer)
	   && JFrameViewer._access$200(viewer).isSessionRunning()) {
      if (JFrameViewer._access$3200(viewer)) {
	try {
	  sleep(100L);
	} catch (InterruptedException e) {
	  /* empty */
	}
      }
      // Re-request the keyboard status every 20 rounds
      if (loopCount-- <= 0) {
	// The post-decrement test first passes when loopCount is 0. Starting from 20, the request goes
	// out on the 21st round, about 2.1 seconds of sleeps, and again every 21 rounds after the
	// reset.
	try {
	  JFrameViewer._access$200(viewer).cmdKBStatusRequest();
	} catch (IOException ex) {
	  // A failed status request is only logged, and polling continues.
	  Trace.logError(label, ex.getMessage(), ex);
	}
	loopCount = 20;
      }
      JFrameViewer._access$3202
	  (viewer,
	   !JFrameViewer._access$200(viewer).isInitialKBMouseStatusReceived
	       ());
    }
    // Locks are set only if the session still runs, which covers the case where waiting ended
    // because the status arrived.
    if (JFrameViewer._access$200(viewer).isSessionRunning())
      viewer.setKeyboardLocks();
  }

  /**
   * Delegates to the private constructor, which also starts the thread. The JFrameViewer$1
   * argument is not used.
   */
  JFrameViewer$ThreadWaitForInitialKBMouseStatus
      (JFrameViewer outer, JFrameViewer$1 marker) {
    this(outer);
  }
}
