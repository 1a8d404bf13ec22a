/*
 * Waits for a viewer resize to settle and then applies it. It samples the frame size, sleeps 250
 * ms and samples again, repeating until two samples match. The settled size goes to the frame
 * listener's AutoScaleResize, the toolbar is recentred, and the viewer's resize-in-progress flag
 * is cleared only after both.
 */
package com.valtarex.video;

import com.valtarex.lib.debug.Trace;

import java.awt.Dimension;

final class ViewerResizeSettleRunnable implements Runnable {
	final ViewerFrameListener helper;
	private static final String[] lookupStrings = { decodeXorChars(toXorChars("")), decodeXorChars(toXorChars("")), decodeXorChars(toXorChars("")), decodeXorChars(toXorChars("")), decodeXorChars(toXorChars("")), decodeXorChars(toXorChars("")), decodeXorChars(toXorChars("")), decodeXorChars(toXorChars("")), decodeXorChars(toXorChars("")) };

	ViewerResizeSettleRunnable(ViewerFrameListener listener) {
		this.helper = listener;
	}

	public void run() {
		Dimension sz1;
		Dimension sz2;

		// For example, samples of 800x600 then 820x600 loop again, while 820x600 twice in a row
		// ends the loop; the shortest wait is one 250 ms pause.
		do {
			sz1 = this.helper.viewer.getSize();
			try {
				Thread.sleep(250L);
			} catch (InterruptedException ie) {
				// An interrupt is only logged, and the second sample is still taken, so that pass
				// may compare sizes taken less than 250 ms apart.
				Trace.logInfo(lookupStrings[1], lookupStrings[0] + ie.getMessage());
			}
			sz2 = this.helper.viewer.getSize();
			Trace.logInfo(lookupStrings[8],
					lookupStrings[5]
							+ sz1.width
							+ lookupStrings[6]
							+ sz1.height
							+ lookupStrings[3]
							+ sz2.width
							+ lookupStrings[4]
							+ sz2.height);
		} while (sz1.width != sz2.width || sz1.height != sz2.height);
		Trace.logInfo(lookupStrings[7], lookupStrings[2]);
		// Receives the last sample, which equals the first of the final pass.
		this.helper.AutoScaleResize(sz2);
		this.helper.viewer.recenterToolbar();
		// Cleared last, so the flag stays set until scaling and recentring are done.
		JFrameViewer.setResizeInProgress(this.helper.viewer, false);
	}

	private static char[] toXorChars(String s) {
		char[] chars = s.toCharArray();
		if (chars.length < 2) {
			chars[0] ^= 0x22;
		}
		return chars;
	}

	// XOR-decodes an entry of the string table with a five-byte key.
	private static String decodeXorChars(char[] chars) {
		for (int i = 0; i < chars.length; i++) {
			int key;
			// Index 3 and index 4 both use key 34, so only the first three positions of each
			// five-char cycle have distinct keys.
			switch (i % 5) {
			case 0:
				key = 31;
				break;
			case 1:
				key = 40;
				break;
			case 2:
				key = 1;
				break;
			case 3:
				key = 34;
				break;
			default:
				key = 34;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}
}
