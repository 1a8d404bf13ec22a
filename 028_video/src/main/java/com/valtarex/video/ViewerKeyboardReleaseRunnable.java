/*
 * Completes a key reset half a second after it starts. If the viewer reports that a reset is
 * needed and the session's stored data does not disable it, it sends two presses and one release
 * of key code 226, the same sequence ViewerDelayedKeyReleaseRunnable sends. In every case it then
 * clears the viewer's key-reset-active flag.
 */
package com.valtarex.video;

import com.valtarex.lib.debug.Trace;

final class ViewerKeyboardReleaseRunnable implements Runnable {
	final JFrameViewer viewer;
	private static final String[] lookupStrings = { decodeXorChars(toXorChars("")), decodeXorChars(toXorChars("")) };

	ViewerKeyboardReleaseRunnable(JFrameViewer viewer) {
		this.viewer = viewer;
	}

	public void run() {
		try {
			Thread.sleep(500L);
		} catch (InterruptedException ie) {
		}

		Trace.logInfo(lookupStrings[1], lookupStrings[0]);

		ApplianceSessionInfo persistentData = JFrameViewer.getSession(this.viewer)
				.getPersistentDataReference();

		// Both conditions must hold: a needed reset is still skipped when the persistent session
		// data disables it.
		if (JFrameViewer.isKeyResetNeeded(this.viewer)) {
			if (!persistentData.isKeyResetDisabled()) {
				JFrameViewer.getSession(this.viewer).cmdKeyPressed(226, true);
				JFrameViewer.getSession(this.viewer).cmdKeyPressed(226, true);
				JFrameViewer.getSession(this.viewer).cmdKeyReleased(226, true);
			}
		}

		// Cleared whether or not any key commands were sent.
		JFrameViewer.setKeyResetActive(this.viewer, false);
	}

	private static char[] toXorChars(String s) {
		char[] chars = s.toCharArray();
		if (chars.length < 2) {
			chars[0] ^= 0x64;
		}
		return chars;
	}

	// XOR-decodes an entry of the string table with a five-byte key.
	private static String decodeXorChars(char[] chars) {
		for (int i = 0; i < chars.length; i++) {
			int key;
			// Index 6 gives 6 % 5 = 1, so key 94; the keys repeat every five chars.
			switch (i % 5) {
			case 0:
				key = 13;
				break;
			case 1:
				key = 94;
				break;
			case 2:
				key = 82;
				break;
			case 3:
				key = 67;
				break;
			default:
				key = 100;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}
}
