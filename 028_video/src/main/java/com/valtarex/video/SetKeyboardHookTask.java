package com.valtarex.video;

final class SetKeyboardHookTask implements Runnable {

	/*
	 * Installs the low level keyboard hook for the full screen frame and
	 * then marks the frame as activated. It runs in its own thread, started
	 * from windowActivated.
	 */

	final FullScreenWindowListener listener;

	SetKeyboardHookTask(FullScreenWindowListener listener) {
			this.listener = listener;
	}

	public void run() {
		JFrameFullScreen.getWin32WorkAround(listener.frame).setLowLevelKeyboardHook(JFrameFullScreen.getHookWindow(listener.frame), false);
		JFrameFullScreen.setActivated(listener.frame, true);
	}

}
