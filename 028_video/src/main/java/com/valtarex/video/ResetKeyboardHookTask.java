/*
 * Runnable that removes the full-screen frame's low-level keyboard hook through its Win32
 * work-around; windowClosed starts it on a new thread.
 */
package com.valtarex.video;

final class ResetKeyboardHookTask implements Runnable {

	final FullScreenWindowListener listener;

	ResetKeyboardHookTask( FullScreenWindowListener listener ) {
		this.listener = listener;
	}

	public void run() {
		JFrameFullScreen.getWin32WorkAround(listener.frame).resetLowLevelKeyboardHook();
 	}
}
