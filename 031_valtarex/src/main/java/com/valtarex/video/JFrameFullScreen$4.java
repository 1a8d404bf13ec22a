/*
 * Applies the session's stored local cursor type to the appliance panel, asks the session to align
 * the mouse, and clears switchingFullScreen. It then rebuilds the toolbar for the session and
 * repaints the toolbar and panel.
 */
package com.valtarex.video;

import com.valtarex.lib.debug.Trace;

import java.io.IOException;

final class JFrameFullScreen$4 implements Runnable {
	final JFrameFullScreen screen;
	private static final String strings;

	static {
		char[] chars0 = "".toCharArray();
		int length0 = chars0.length;
		char[] buffer0 = chars0;
		for (int index = 0; (length0 = length0) > index; index++) {
			char[] target = buffer0;
			int pos = index;
			char c = target[pos];
			int key;
			switch (index % 5) {
				default:
					key = 55;
					break;
				case 0:
					key = 51;
					break;
				case 1:
					key = 100;
					break;
				case 2:
					key = 100;
					break;
				case 3:
					key = 126;
					break;
			}
			target[pos] = (char) (c ^ key);
		}
		String s0 = (new String(buffer0)).intern();
		int count0 = length0;
		strings = s0;
	}

	JFrameFullScreen$4(JFrameFullScreen jframefullscreen) {
		screen = jframefullscreen;
	}

	public void run() {
		ApplianceSessionInfo applianceSessionInfo = JFrameFullScreen
                ._access$100(this.screen).getPersistentDataReference();
		// The cursor type comes from the session's persistent data, so the panel follows the
		// stored setting.
		JFrameFullScreen._access$400(this.screen).setLocalCursorType(
				applianceSessionInfo.getLocalCursorType());
		try {
			JFrameFullScreen._access$100(this.screen).cmdMouseAlign();
		} catch (IOException ioexception) {
			// A failed mouse alignment is only logged, and the toolbar and repaint steps still
			// run.
			Trace.logError(strings,
					ioexception.getMessage(), ioexception);
		}
		// Cleared before initToolbar, so anything reached from toolbar setup sees
		// switchingFullScreen as false.
		this.screen.switchingFullScreen = false;
		this.screen.initToolbar(JFrameFullScreen._access$100(this.screen));
		JFrameFullScreen frame = this.screen;
		// With PanelToolbar.flag at 0, the toolbar is repainted only if initToolbar left one; the
		// panel repaint below happens in every case.
		if (PanelToolbar.flag == 0) {
			if (frame.toolbar != null)
				this.screen.toolbar.repaint();
			frame = this.screen;
		}
		JFrameFullScreen._access$400(frame).repaint();
	}

}
