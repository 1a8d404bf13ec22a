/*
 * Takes a viewer out of single-cursor mode. It copies the stored local cursor type to the video
 * panel, turns off relative single-cursor mouse handling in the session, restores the default
 * window title and asks the session to realign the mouse. The viewer's single-cursor flag is
 * cleared last.
 */
package com.valtarex.video;

import com.valtarex.lib.debug.Trace;

import java.io.IOException;

final class ViewerCursorRefreshRunnable implements Runnable {
	final JFrameViewer viewer;
	private static final String[] lookupStrings = { decodeXorChars(toXorChars("")), decodeXorChars(toXorChars("")), decodeXorChars(toXorChars("")) };

	ViewerCursorRefreshRunnable(JFrameViewer viewer) {
		this.viewer = viewer;
	}

	public void run() {
		ApplianceSessionInfo persistentData = JFrameViewer.getSession(this.viewer)
				.getPersistentDataReference();

		JFrameViewer.getVideoPanel(this.viewer).setLocalCursorType(persistentData.getLocalCursorType());
		JFrameViewer.getSession(this.viewer).setSingleCursorMouseRelative(false);

		this.viewer.setTitle(JFrameViewer.getDefaultTitle(this.viewer));

		try {
			// An IOException here is only logged, so the trace entry and the flag reset below
			// still run.
			JFrameViewer.getSession(this.viewer).cmdMouseAlign();
		} catch (IOException ioe) {
			Trace.logError(lookupStrings[1], ioe.getMessage(), ioe);
		}

		Trace.logInfo(lookupStrings[0], lookupStrings[2]);

		// Reached on both the success and the failure path of the mouse alignment above.
		this.viewer.m_bSingleCursorModeActive = false;
	}

	private static char[] toXorChars(String s) {
		char[] chars = s.toCharArray();
		// Only arrays shorter than two chars have their first char XORed with this constant;
		// longer ones pass through unchanged.
		if (chars.length < 2) {
			chars[0] ^= 0x4d;
		}
		return chars;
	}

	// XOR-decodes an entry of the string table with a five-byte key.
	private static String decodeXorChars(char[] chars) {
		for (int i = 0; i < chars.length; i++) {
			int key;
			// The key cycles every five chars: index 7 gives 7 % 5 = 2, so key 7, and index 10
			// wraps back to key 103.
			switch (i % 5) {
			case 0:
				key = 103;
				break;
			case 1:
				key = 89;
				break;
			case 2:
				key = 7;
				break;
			case 3:
				key = 99;
				break;
			default:
				key = 77;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}
}
