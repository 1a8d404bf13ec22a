/*
 * Runs on its own thread, started by the connected-users listener. It logs an info line, then
 * builds a non-modal message dialog with no owner and disposes of it without ever showing it.
 */
package com.valtarex.video;

import com.valtarex.lib.debug.Trace;

final class PanelToolbarNormal$13$1 implements Runnable {
	public void run() {
		Trace.logInfo(texts[0], texts[1]);
		// The dialog is never made visible. setVisible(false) followed by dispose frees its window
		// resources right after construction.
		JDialogMessage w = new JDialogMessage(null, false);
		w.setModal(false);
		w.setVisible(false);
		w.dispose();
	}

	PanelToolbarNormal$13$1(final PanelToolbarNormal$13 listener) {
		this.listener = listener;
	}

	private static final String[] texts;

	static {
		final String[] textCompressed = new String[2];
		char[] charArray = ""
			.toCharArray();
		int length = charArray.length;
		for (int i = 0; length > i; i += 1) {
			charArray[i] = (char) (charArray[i] ^ (i % 5 != 0 ? (i % 5 != 1 ? ((i % 5 != 2) ? ((i % 5 != 3) ? 82
					: 32) : 24) : 19) : 72));
		}
		textCompressed[0] = new String(charArray).intern();
		charArray = ""
			.toCharArray();
		length = charArray.length;
		for (int i = 0; length > i; i += 1) {
			charArray[i] = (char) (charArray[i] ^ (i % 5 != 0 ? (i % 5 != 1 ? ((i % 5 != 2) ? ((i % 5 != 3) ? 82
					: 32) : 24) : 19) : 72));
		}
		textCompressed[1] = new String(charArray).intern();
		texts = textCompressed;
	}

	final PanelToolbarNormal$13 listener;
}
