/*
 * Applies scaling to a viewer after a one-and-a-half-second delay, on whatever thread runs this
 * task. The viewer's scaling-thread-running flag is true for the whole wait and scaling step and
 * is cleared only after setScaling returns.
 */
package com.valtarex.video;

import com.valtarex.lib.debug.Trace;

final class ViewerDelayedScalingTask implements Runnable {

	final JFrameViewer viewer;

	private static final String[] STRINGS = {
			decodeString(toKeyedChars("")),
			decodeString(toKeyedChars(""))};

	ViewerDelayedScalingTask(JFrameViewer viewer) {
		this.viewer = viewer;
	}

	public void run()
	{
		JFrameViewer.setScalingThreadRunning(viewer, true);
		JFrameViewer.wrapPersistentViewData(viewer).getPersistentData();

		// sleep for a second and a half
		try {
			// An interrupt ends the wait early, but scaling still goes ahead, and the interrupted
			// status is not restored.
			Thread.sleep(1500L);
		} catch (InterruptedException x) {/**/}
		Trace.logInfo(STRINGS[1], STRINGS[0]);
		// setScaling is called with the wrapped view data and the fixed arguments false, 640 and
		// 480. If it throws, the flag below is never reset to false.
		new GuiUtils().setScaling(JFrameViewer.wrapPersistentViewData(viewer), false, 640, 480);
		JFrameViewer.setScalingThreadRunning(viewer, false);
	}

	private static char[] toKeyedChars(String s)
	{
		char[] cs = s.toCharArray();
		if (cs.length < 2) {
			cs[0] ^= 0x20;
		}
		return cs;
	}

	// XOR-decodes an entry of the string table.
	private static String decodeString(char[] cs)
	{
		for (int i = 0; i < cs.length; i++) {
			int key;
			switch (i % 5) {
				case 0:
					key = 66;
					break;
				case 1:
					key = 61;
					break;
				case 2:
					key = 101;
					break;
				case 3:
					key = 12;
					break;
				default:
					key = 32;
					break;
			}
			cs[i] = (char) (cs[i] ^ key);
		}
		return new String(cs).intern();
	}

}
