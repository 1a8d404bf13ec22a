/*
 * Toolbar listener that requests color depth 9 from the session and passes along the persistent
 * data's background-refresh flag unchanged. Any IOException the request throws is caught and
 * logged with this class's static text, so the click handler itself never fails.
 */
package com.valtarex.video;

import com.valtarex.lib.debug.Trace;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;

final class PanelToolbarNormal$11 implements ActionListener {
	public void actionPerformed(ActionEvent e) {
		try {
			ApplianceSessionInfo info = toolbar.session.getPersistentDataReference();
			toolbar.session.cmdVideoSetColorDepth(9, info.isBackgroundRefresh());
		} catch (IOException e1) {
			Trace.logError(text, e1.getMessage(), e1);
		}
	}

	PanelToolbarNormal$11(final PanelToolbarNormal toolbar) {
		this.toolbar = toolbar;
	}

	private static final String text;

	static {
		char[] charArray = "".toCharArray();
		int length = charArray.length;
		for (int i = 0; length > i; i += 1) {
			charArray[i] = (char) (charArray[i] ^ (i % 5 != 0 ? (i % 5 != 1 ? ((i % 5 != 2) ? ((i % 5 != 3) ? 23
					: 9) : 38) : 101) : 28));
		}
		text = new String(charArray).intern();
	}

	final PanelToolbarNormal toolbar;
}
