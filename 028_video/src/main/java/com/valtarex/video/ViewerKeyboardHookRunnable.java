/*
 * Installs a low-level keyboard hook through the viewer's native library, passing the viewer's
 * hook window and false. The result of that call is stored on the viewer through
 * setKeyboardHookResult without being checked here. The viewer is reached through the helper's
 * viewer field, and one trace entry is logged before and one after the call.
 */
package com.valtarex.video;

import com.valtarex.lib.debug.Trace;

final class ViewerKeyboardHookRunnable implements Runnable {
	final KeyboardHookHelper helper;
	private static final String[] lookupStrings = { decodeXorChars(toXorChars("")), decodeXorChars(toXorChars("")), decodeXorChars(toXorChars("")), decodeXorChars(toXorChars("")) };

	ViewerKeyboardHookRunnable(KeyboardHookHelper hookHelper) {
		helper = hookHelper;
	}

	public void run() {
		Trace.logInfo(lookupStrings[0], lookupStrings[1]);

		JFrameViewer.setKeyboardHookResult(helper.viewer, JFrameViewer.getNativeLibrary(helper.viewer)
				.setLowLevelKeyboardHook(
						JFrameViewer.getHookWindow(helper.viewer), false));

		Trace.logInfo(lookupStrings[3], lookupStrings[2]);
	}

	private static char[] toXorChars(String s) {
		char[] chars = s.toCharArray();
		// Only a string shorter than two chars gets its first char XORed with this extra constant
		// before decoding.
		if (chars.length < 2) {
			chars[0] ^= 0x38;
		}
		return chars;
	}

	// XOR-decodes an entry of the string table with a five-byte key.
	private static String decodeXorChars(char[] chars) {
		for (int i = 0; i < chars.length; i++) {
			int key;
			// Index 8 gives 8 % 5 = 3, so key 107; every fifth index from 4 on uses 56.
			switch (i % 5) {
			case 0:
				key = 41;
				break;
			case 1:
				key = 61;
				break;
			case 2:
				key = 53;
				break;
			case 3:
				key = 107;
				break;
			default:
				key = 56;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}
}
