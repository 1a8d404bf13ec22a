/*
 * Runs on every hierarchy change of the component it is attached to: it logs a trace entry and
 * asks the dialog's OK button, the jButtonOK field, to request default focus. The event's change
 * flags are not checked, so this happens on any hierarchy change, not only when the dialog is
 * first shown.
 */
package com.valtarex.video;

import com.valtarex.lib.debug.Trace;

import java.awt.event.HierarchyEvent;
import java.awt.event.HierarchyListener;

final class SessionOptionsFocusListener implements HierarchyListener {
	final JDialogSessionOptions dialog;
	private static final String[] lookupStrings = { decodeXorChars(toXorChars("")), decodeXorChars(toXorChars("")) };

	SessionOptionsFocusListener(JDialogSessionOptions options) {
		dialog = options;
	}

	public void hierarchyChanged(HierarchyEvent event) {
		Trace.logInfo(lookupStrings[1], lookupStrings[0]);
		dialog.jButtonOK.requestDefaultFocus();
	}

	private static char[] toXorChars(String s) {
		char[] chars = s.toCharArray();
		// Only a string shorter than two chars gets its first char XORed with this extra constant.
		if (chars.length < 2) {
			chars[0] ^= 0x30;
		}
		return chars;
	}

	// XOR-decodes an entry of the string table with a five-byte key.
	private static String decodeXorChars(char[] chars) {
		for (int i = 0; i < chars.length; i++) {
			int key;
			// Index 9 gives 9 % 5 = 4, so key 48; index 10 wraps back to key 123.
			switch (i % 5) {
			case 0:
				key = 123;
				break;
			case 1:
				key = 39;
				break;
			case 2:
				key = 21;
				break;
			case 3:
				key = 94;
				break;
			default:
				key = 48;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}
}
