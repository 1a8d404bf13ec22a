/*
 * Runnable that writes an info trace entry, then creates a non-modal message dialog with no owner
 * and at once hides and disposes it, so it never appears on screen.
 */
package com.valtarex.video;

import com.valtarex.lib.debug.Trace;

final class ToolbarDialogDisposeTask implements Runnable {
	final PanelToolbarNormal toolbar;

	ToolbarDialogDisposeTask(PanelToolbarNormal toolbar) {
		this.toolbar = toolbar;
	}

	private static final String[] logMessages = {
			xorDecode(toXorChars("")),
			xorDecode(toXorChars(""))
	};

	public void run() {
		// The trace is written before the dialog is created.
		Trace.logInfo(logMessages[1], logMessages[0]);

		JDialogMessage dummyDialog = new JDialogMessage(null, false);
		dummyDialog.setModal(false);
		dummyDialog.setVisible(false);
		dummyDialog.dispose();
	}

	/**
	 * Only arrays shorter than two chars are changed, by flipping bits of the first char with a
	 * fixed value; longer strings pass through unchanged.
	 */
	private static char[] toXorChars(String str) {
		char[] cs = str.toCharArray();
		if (cs.length < 2) {
			cs[0] ^= 0x4A;
		}
		return cs;
	}

	/**
	 * Works in place on the given array: each char is XORed with one of five masks chosen by its
	 * index modulo 5, and the interned result is returned.
	 */
	private static String xorDecode(char[] encrypted) {
		char[] str = encrypted;
		for (int i = 0, len = str.length; i < len; i++) {
			int mask;
			switch (i % 5) {
				case 0:
					mask = 0xFFDF ^ 0xFFB3;
					break;
				case 1:
					mask = 0xFFC5 ^ 0xFF98;
					break;
				case 2:
					mask = 0xFFD5 ^ 0xFFEC;
					break;
				case 3:
					mask = 0xFFC4 ^ 0xFFB9;
					break;
				default:
					mask = 0xFFE6 ^ 0xFFAC;
			}

			str[i] = (char)(str[i] ^ mask);
		}
		return new String(str).intern();
	}
}
