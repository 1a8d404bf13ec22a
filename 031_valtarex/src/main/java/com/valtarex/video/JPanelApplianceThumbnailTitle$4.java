package com.valtarex.video;

import com.valtarex.lib.debug.Trace;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.JCheckBoxMenuItem;

/**
 * Key listener for the popup menu of the thumbnail title.
 */

final class JPanelApplianceThumbnailTitle$4 extends KeyAdapter {

	final JPanelApplianceThumbnailTitle$JPopupMenuKeyListener popupMenu;

	final JCheckBoxMenuItem scanItem;

	final JPanelApplianceThumbnailTitle title;

	JPanelApplianceThumbnailTitle$4(final JPanelApplianceThumbnailTitle pTitle, final JPanelApplianceThumbnailTitle$JPopupMenuKeyListener pPopupMenu,
			final JCheckBoxMenuItem pScanItem) {
		super();
		this.title = pTitle;
		this.popupMenu = pPopupMenu;
		this.scanItem = pScanItem;
	}

	/**
	 * Handles the shortcut keys of the popup menu.
	 * 
	 * @param e
	 */
	@Override
	public void keyTyped(KeyEvent e) {
		int i = PanelToolbar.flag;
		Trace.logInfo(strings[3], strings[2] + e.getKeyChar());
		char keyChar = e.getKeyChar();
		if (i == 0) {
			// Escape dismisses the menu
			if (keyChar == '\u001b') {
				popupMenu.setVisible(false);
				e.consume();
				title.requestFocus();
				return;
			}
			keyChar = '\u0001';
		}
		// create a new string to uppercase the keyTyped
		char[] chars = new char[keyChar];
		chars[0] = e.getKeyChar();
		String s = new String(chars).toUpperCase();
		char c = s.charAt(0);
		char c1 = JPanelApplianceThumbnailTitle.resourceManager.getString(strings[4]).charAt(0);
		if (i == 0) {
			if (c == c1) {
				popupMenu.setVisible(false);
				title.jMenuItemInteractiveSession_actionPerformed(null);
				e.consume();
				return;
			}
			c = s.charAt(0);
			c1 = JPanelApplianceThumbnailTitle.resourceManager.getString(strings[1]).charAt(0);
		}
		if (i == 0) {
			if (c == c1) {
				if (!scanItem.isEnabled()) {
					return;
				}
				title.setScanEnabled(!title.isScanEnabled());
				popupMenu.setVisible(false);
				e.consume();
				title.requestFocus();
				return;
			}
			c = s.charAt(0);
			c1 = JPanelApplianceThumbnailTitle.resourceManager.getString(strings[0]).charAt(0);
		}
		if (c == c1) {
			popupMenu.setVisible(false);
			e.consume();
			title.jMenuItemSetCredentials_actionPerformed(null);
			title.requestFocus();
		}
	}

	private static final String strings[];

	static {
		char ac[];
		int i = (ac = "".toCharArray()).length;
		for (int j = 0; i > j; j++)
			switch (j % 5) {
			case 0:
				ac[j] = (char) (ac[j] ^ 15);
				break;

			case 1:
				ac[j] = (char) (ac[j] ^ 65);
				break;

			case 2:
				ac[j] = (char) (ac[j] ^ 78);
				break;

			case 3:
				ac[j] = (char) (ac[j] ^ 56);
				break;

			default:
				ac[j] = (char) (ac[j] ^ 126);
				break;
			}

		String s = new String(ac).intern();
		int k = i;
		String as[] = new String[5];
		as[0] = s;
		char ac1[];
		i = (ac1 = "".toCharArray()).length;
		for (int l = 0; i > l; l++)
			switch (l % 5) {
			case 0:
				ac1[l] = (char) (ac1[l] ^ 15);
				break;

			case 1:
				ac1[l] = (char) (ac1[l] ^ 65);
				break;

			case 2:
				ac1[l] = (char) (ac1[l] ^ 78);
				break;

			case 3:
				ac1[l] = (char) (ac1[l] ^ 56);
				break;

			default:
				ac1[l] = (char) (ac1[l] ^ 126);
				break;
			}

		String s1 = new String(ac1).intern();
		int i1 = i;
		as[1] = s1;
		char ac2[];
		i = (ac2 = "".toCharArray()).length;
		for (int j1 = 0; i > j1; j1++)
			switch (j1 % 5) {
			case 0:
				ac2[j1] = (char) (ac2[j1] ^ 15);
				break;

			case 1:
				ac2[j1] = (char) (ac2[j1] ^ 65);
				break;

			case 2:
				ac2[j1] = (char) (ac2[j1] ^ 78);
				break;

			case 3:
				ac2[j1] = (char) (ac2[j1] ^ 56);
				break;

			default:
				ac2[j1] = (char) (ac2[j1] ^ 126);
				break;
			}

		String s2 = new String(ac2).intern();
		int k1 = i;
		as[2] = s2;
		char ac3[];
		i = (ac3 = "".toCharArray()).length;
		for (int l1 = 0; i > l1; l1++)
			switch (l1 % 5) {
			case 0:
				ac3[l1] = (char) (ac3[l1] ^ 15);
				break;

			case 1:
				ac3[l1] = (char) (ac3[l1] ^ 65);
				break;

			case 2:
				ac3[l1] = (char) (ac3[l1] ^ 78);
				break;

			case 3:
				ac3[l1] = (char) (ac3[l1] ^ 56);
				break;

			default:
				ac3[l1] = (char) (ac3[l1] ^ 126);
				break;
			}

		String s3 = new String(ac3).intern();
		int i2 = i;
		as[3] = s3;
		char ac4[];
		i = (ac4 = "".toCharArray()).length;
		for (int j2 = 0; i > j2; j2++)
			switch (j2 % 5) {
			case 0:
				ac4[j2] = (char) (ac4[j2] ^ 15);
				break;

			case 1:
				ac4[j2] = (char) (ac4[j2] ^ 65);
				break;

			case 2:
				ac4[j2] = (char) (ac4[j2] ^ 78);
				break;

			case 3:
				ac4[j2] = (char) (ac4[j2] ^ 56);
				break;

			default:
				ac4[j2] = (char) (ac4[j2] ^ 126);
				break;
			}

		String s4 = new String(ac4).intern();
		int k2 = i;
		as[4] = s4;
		strings = as;
	}
}
