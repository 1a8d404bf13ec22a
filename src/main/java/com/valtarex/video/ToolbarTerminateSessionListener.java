/*
 * Listener that writes an info trace entry and then terminates the toolbar's appliance session,
 * with no confirmation and no session event logged.
 */
package com.valtarex.video;

import com.valtarex.lib.debug.Trace;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ToolbarTerminateSessionListener implements ActionListener {
	final PanelToolbarNormal toolbar;

	ToolbarTerminateSessionListener(PanelToolbarNormal toolbar) {
		this.toolbar = toolbar;
	}

	private static final String[] logMessages = {
			xorDecode(toXorChars("")),
			xorDecode(toXorChars(""))
	};

	public void actionPerformed(ActionEvent e) {
		// The trace comes first, so it is written even if termination throws.
		Trace.logInfo(logMessages[1], logMessages[0]);

		toolbar.m_applianceSession.terminateSession();
	}

	/**
	 * Only arrays shorter than two chars are changed, by flipping bits of the first char with a
	 * fixed value; longer strings pass through unchanged.
	 */
	private static char[] toXorChars(String str) {
		char[] cs = str.toCharArray();
		if (cs.length < 2) {
			cs[0] ^= 0x09;
		}
		return cs;
	}

	/**
	 * Works in place on the given array: each char is XORed with one of five masks chosen by its
	 * index modulo 5, so indexes 0, 5 and 10 share a mask; the result is interned.
	 */
	private static String xorDecode(char[] encrypted) {
		char[] str = encrypted;
		for (int i = 0, len = str.length; i < len; i++) {
			int mask;
			switch (i % 5) {
				case 0:
					mask = 0xFF98 ^ 0xFFE0;
					break;
				case 1:
					mask = 0xFF98 ^ 0xFFF5;
					break;
				case 2:
					mask = 0xFFB8 ^ 0xFFD8;
					break;
				case 3:
					mask = 0xFFB0 ^ 0xFF96;
					break;
				default:
					mask = 0xFFB9 ^ 0xFFB0;
			}

			str[i] = (char)(str[i] ^ mask);
		}
		return new String(str).intern();
	}
}
