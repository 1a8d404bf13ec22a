/*
 * Runnable that shows one connection state on the toolbar's connection status button by setting
 * its icon and tooltip. The state is fixed at construction, and the flag is read once at the start
 * of run. States 1 to 6 each load an icon from the resources next to the Icons class and a tooltip
 * from the toolbar's resource bundle, then finish the status update; state 0 sets an empty tooltip
 * and finishes nothing.
 */
package com.valtarex.video;

import javax.swing.ImageIcon;

final class ToolbarConnectionStatusUpdater implements Runnable {
	final PanelToolbarNormal toolbar;
	final int state;

	ToolbarConnectionStatusUpdater(PanelToolbarNormal toolbar, int state) {
		this.toolbar = toolbar;
		this.state = state;
	}

	/**
	 * Thirteen keys built once at class load; each is used by exactly one icon or tooltip lookup
	 * below, and all thirteen are used.
	 */
	private static final String[] resourceKeys = {
			xorDecode(toXorChars("")),
			xorDecode(toXorChars("")),
			xorDecode(toXorChars("")),
			xorDecode(toXorChars("")),
			xorDecode(toXorChars("")),
			xorDecode(toXorChars("")),
			xorDecode(toXorChars("")),
			xorDecode(toXorChars("")),
			xorDecode(toXorChars("")),
			xorDecode(toXorChars("")),
			xorDecode(toXorChars("")),
			xorDecode(toXorChars("")),
			xorDecode(toXorChars("")),
	};

	public void run() {
		// Read once, so a change to the shared flag during the update does not alter which cases
		// run.
		final int k = ApplianceSession.flag;
		// Each state returns after its update unless the flag is set, in which case it continues into the next state.
		switch (state) {
			// No other case finishes the update on its own; when the flag is nonzero it falls into
			// case 1, which does. A state outside 0 to 6 matches no case and changes nothing.
			case 0:
				toolbar.m_buttonConnectionStatus.setIcon(new ImageIcon(Icons.class.getResource(resourceKeys[10])));
				toolbar.m_buttonConnectionStatus.setToolTipText("");

				if (k == 0)
					return;
			// With a zero flag, state 3 for example uses keys 6 and 11, finishes and returns; with
			// a nonzero flag it runs cases 3, 4, 5 and 6 in turn, so the button ends showing case
			// 6.
			case 1:
				toolbar.m_buttonConnectionStatus.setIcon(new ImageIcon(Icons.class.getResource(resourceKeys[4])));
				toolbar.m_buttonConnectionStatus.setToolTipText(PanelToolbarNormal.RES.getString(resourceKeys[5]));

				PanelToolbarNormal.finishStatusUpdate(toolbar);

				if (k == 0)
					return;
			case 2:
				toolbar.m_buttonConnectionStatus.setIcon(new ImageIcon(Icons.class.getResource(resourceKeys[7])));
				toolbar.m_buttonConnectionStatus.setToolTipText(PanelToolbarNormal.RES.getString(resourceKeys[3]));

				PanelToolbarNormal.finishStatusUpdate(toolbar);

				if (k == 0)
					return;
			case 3:
				toolbar.m_buttonConnectionStatus.setIcon(new ImageIcon(Icons.class.getResource(resourceKeys[6])));
				toolbar.m_buttonConnectionStatus.setToolTipText(PanelToolbarNormal.RES.getString(resourceKeys[11]));

				PanelToolbarNormal.finishStatusUpdate(toolbar);

				if (k == 0)
					return;
			case 4:
				toolbar.m_buttonConnectionStatus.setIcon(new ImageIcon(Icons.class.getResource(resourceKeys[12])));
				toolbar.m_buttonConnectionStatus.setToolTipText(PanelToolbarNormal.RES.getString(resourceKeys[2]));

				PanelToolbarNormal.finishStatusUpdate(toolbar);

				if (k == 0)
					return;
			case 5:
				toolbar.m_buttonConnectionStatus.setIcon(new ImageIcon(Icons.class.getResource(resourceKeys[8])));
				toolbar.m_buttonConnectionStatus.setToolTipText(PanelToolbarNormal.RES.getString(resourceKeys[0]));

				PanelToolbarNormal.finishStatusUpdate(toolbar);

				if (k == 0)
					return;
			case 6:
				toolbar.m_buttonConnectionStatus.setIcon(new ImageIcon(Icons.class.getResource(resourceKeys[9])));
				toolbar.m_buttonConnectionStatus.setToolTipText(PanelToolbarNormal.RES.getString(resourceKeys[1]));

				PanelToolbarNormal.finishStatusUpdate(toolbar);
		}
	}

	/**
	 * Only arrays shorter than two chars are changed, by flipping bits of the first char with a
	 * fixed value.
	 */
	private static char[] toXorChars(String str) {
		char[] cs = str.toCharArray();
		if (cs.length < 2) {
			cs[0] ^= 0x35;
		}
		return cs;
	}

	/**
	 * Works in place on the given array: each char is XORed with one of five masks chosen by its
	 * index modulo 5, and the result is interned.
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
					mask = 0xFFB8 ^ 0xFFE9;
					break;
				case 2:
					mask = 0xFFBC ^ 0xFFE8;
					break;
				case 3:
					mask = 0xFFB6 ^ 0xFFED;
					break;
				default:
					mask = 0xFFCD ^ 0xFFF8;
			}

			str[i] = (char)(str[i] ^ mask);
		}
		return new String(str).intern();
	}
}
