/*
 * After a half-second pause, sends key 226 to the session as release, press, release, so the key
 * ends in the released state.
 */
package com.valtarex.video;

final class JFrameFullScreen$3 implements Runnable {
	final JFrameFullScreen screen;

	JFrameFullScreen$3(JFrameFullScreen jframefullscreen) {
		screen = jframefullscreen;
	}

	public void run() {
		try {
			int i = 500; // 1/2 second
			Thread.sleep(i);
		} catch (InterruptedException interruptedexception) { }
		
		// release key 226, then press and release it again
		JFrameFullScreen._access$100(screen).cmdKeyReleased(226, true);
		JFrameFullScreen._access$100(screen).cmdKeyPressed(226, true);				
		JFrameFullScreen._access$100(screen).cmdKeyReleased(226, true);
	}
}
