/*
 * Hierarchy listener that, on each change to the watched component hierarchy, writes an info trace
 * and asks the dialog's OK button to take default focus. Its two trace strings are built once,
 * when the class loads, and reused for every event.
 */
package com.valtarex.video;

import com.valtarex.lib.debug.Trace;

import java.awt.event.HierarchyEvent;
import java.awt.event.HierarchyListener;

final class JDialogSessionOptions$10 implements HierarchyListener {
	final JDialogSessionOptions dialog;
	private static final String[] strings;

	static {
		// decode the string table
		String[] decoded = new String[2];
		char[] chars = "".toCharArray();
		int k;
		// Each character is XORed with one of five keys, picked by its index modulo 5, and the
		// array is rewritten in place before it becomes a string.
		for (int j = 0; (k = chars.length) > j;) {
			char[] buffer = chars;
			int i = j;
			char c = buffer[i];
			switch (j % 5) {
			case 0:
				k = 83;
				break;

			case 1:
				k = 47;
				break;

			case 2:
				k = 124;
				break;

			case 3:
				k = 65;
				break;

			default:
				k = 124;
				break;
			}
			buffer[i] = (char) (c ^ k);
			j++;
		}

		decoded[0] = (new String(chars)).intern();
		chars = "".toCharArray();
		for (int l = 0; (k = chars.length) > l;) {
			char[] buffer = chars;
			int i1 = l;
			char c1 = buffer[i1];
			switch (l % 5) {
			case 0:
				k = 83;
				break;

			case 1:
				k = 47;
				break;

			case 2:
				k = 124;
				break;

			case 3:
				k = 65;
				break;

			default:
				k = 124;
				break;
			}
			buffer[i1] = (char) (c1 ^ k);
			l++;
		}

		decoded[1] = (new String(chars)).intern();
		strings = decoded;
	}

	JDialogSessionOptions$10(JDialogSessionOptions dialogsessionoptions) {
		dialog = dialogsessionoptions;
	}

	public void hierarchyChanged(HierarchyEvent hierarchyevent) {
		Trace.logInfo(strings[1], strings[0]);
		// The event type is not checked, so OK requests default focus after every hierarchy event,
		// not only when the dialog appears.
		dialog.jButtonOK.requestDefaultFocus();
	}
}
