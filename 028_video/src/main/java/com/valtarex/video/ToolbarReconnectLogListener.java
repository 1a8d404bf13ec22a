/*
 * Listener that writes one info trace entry and then refreshes the normal toolbar.
 */
package com.valtarex.video;

import com.valtarex.lib.debug.Trace;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ToolbarReconnectLogListener implements ActionListener {
	final PanelToolbarNormal toolbar;

	ToolbarReconnectLogListener(PanelToolbarNormal toolbar) {
		this.toolbar = toolbar;
	}

	private static final String[] logMessages = {
			xorDecode(toXorChars("")),
			xorDecode(toXorChars(""))
	};

	public void actionPerformed(ActionEvent e) {
		// The entry is written before the refresh, so it is logged even if the refresh fails.
		Trace.logInfo(logMessages[1], logMessages[0]);

		PanelToolbarNormal.refreshToolbar(toolbar);
	}

	/**
	 * Only arrays shorter than two chars are changed, by flipping bits of the first char with a
	 * fixed value; longer strings pass through unchanged.
	 */
	private static char[] toXorChars(String str) {
		char[] cs = str.toCharArray();
		if (cs.length < 2) {
			cs[0] ^= 0x3F;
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
					mask = 0xFF98 ^ 0xFFF6;
					break;
				case 1:
					mask = 0xFF98 ^ 0xFFEF;
					break;
				case 2:
					mask = 0xFFE3 ^ 0xFFA0;
					break;
				case 3:
					mask = 0xFF97 ^ 0xFFFE;
					break;
				default:
					mask = 0xFFBF ^ 0xFF80;
			}

			str[i] = (char)(str[i] ^ mask);
		}
		return new String(str).intern();
	}
}
