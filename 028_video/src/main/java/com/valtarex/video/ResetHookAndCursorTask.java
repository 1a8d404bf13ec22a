package com.valtarex.video;

final class ResetHookAndCursorTask implements Runnable{

	/*
	 * Removes the low level keyboard hook and clears the frame's activated flag.
	 */

	final FullScreenWindowListener listener;

	ResetHookAndCursorTask(FullScreenWindowListener windowListener) {
		listener = windowListener;
	}

	public void run() {
		JFrameFullScreen.getWin32WorkAround(listener.frame).resetLowLevelKeyboardHook();
		JFrameFullScreen.setActivated(listener.frame, false);
	}
}
