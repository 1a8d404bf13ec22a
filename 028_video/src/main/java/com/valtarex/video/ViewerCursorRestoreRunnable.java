/*
 * Resumes video for a viewer once it is ready. It polls isReadyToResume every 100 ms for a bounded
 * time, then clears the suspended state, lets the video panel accept data again and requests a
 * full pane refresh from the session. The refresh-pending flag is cleared only when that refresh
 * request does not throw.
 */
package com.valtarex.video;

import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.util.OS;

import java.io.IOException;

final class ViewerCursorRestoreRunnable implements Runnable {
	final JFrameViewer viewer;
	private static final String[] lookupStrings = { decodeXorChars(toXorChars("")), decodeXorChars(toXorChars("")), decodeXorChars(toXorChars("")), decodeXorChars(toXorChars("")), decodeXorChars(toXorChars("")), decodeXorChars(toXorChars("")) };

	ViewerCursorRestoreRunnable(JFrameViewer viewer) {
		this.viewer = viewer;
	}

	public void run() {
		// Read once before polling, so a later change to ApplianceSession.flag does not alter how
		// an interrupt is treated.
		int flag = ApplianceSession.flag;
		int delay = 20;

		// Each unit of delay is one 100 ms sleep: 20 units allow about 2 s, and these platforms
		// get 30, about 3 s.
		if (OS.isLinux() || OS.isSolaris() || OS.isMacIntosh()) {
			delay = 30;
		}

		while (true) {
			// The post-decrement allows delay sleeps in all: with 20, values 20 down to 1 each
			// lead to a sleep, and 0 ends the loop.
			if (JFrameViewer.isReadyToResume(this.viewer) || delay-- <= 0) {
				break;
			}

			try {
				Thread.sleep(100L);
			} catch (InterruptedException e) {
				// With flag zero an interrupt is ignored and polling goes on; any other value
				// stops waiting at once.
				if (flag != 0) {
					break;
				}
			}
		}

		Trace.logInfo(lookupStrings[5], lookupStrings[3]);
		// Video is unsuspended and the panel stops ignoring data before the refresh is requested,
		// so the refreshed image is not dropped.
		JFrameViewer.setVideoSuspended(this.viewer, false);
		Trace.logInfo(lookupStrings[0], lookupStrings[4]);
		JFrameViewer.getVideoPanel(this.viewer).ignoreVideoData(false);

		try {
			Trace.logInfo(lookupStrings[1], lookupStrings[2]);
			JFrameViewer.getSession(this.viewer).cmdRefreshPane();
			// Skipped if cmdRefreshPane throws, which leaves refresh pending set.
			JFrameViewer.setRefreshPending(this.viewer, false);
		} catch (IOException ioe) {
		}
	}

	private static char[] toXorChars(String s) {
		char[] chars = s.toCharArray();
		if (chars.length < 2) {
			chars[0] ^= 0x79;
		}
		return chars;
	}

	// XOR-decodes an entry of the string table with a five-byte key.
	private static String decodeXorChars(char[] chars) {
		// XORs in place, so the array passed in is changed; index 5 uses 5 % 5 = 0 and wraps to
		// key 125.
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 125;
				break;
			case 1:
				key = 59;
				break;
			case 2:
				key = 5;
				break;
			case 3:
				key = 76;
				break;
			default:
				key = 121;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}
}
