/*
 * Help menu listener for the thumbnail toolbar that opens the help system at the toolbar's help
 * URL with a fixed topic, built once when the class loads.
 */
package com.valtarex.video;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ThumbnailHelpItemAction implements ActionListener {
	final PanelToolbarThumbnail thumbnail;

	ThumbnailHelpItemAction(PanelToolbarThumbnail thumbnail) {
		this.thumbnail = thumbnail;
	}

	/**
	 * Built once at class load by the two helpers below, so every click reuses the same interned
	 * topic string.
	 */
	private static final String helpTopic = xorDecode(toXorChars(""));

	public void actionPerformed(ActionEvent e) {
		Help.launchHelp(PanelToolbarThumbnail.getHelpURL(thumbnail), helpTopic);
	}


	/**
	 * Only arrays shorter than two chars are changed, by flipping bits of the first char with a
	 * fixed value; longer strings pass through unchanged.
	 */
	private static char[] toXorChars(String str) {
		char[] cs = str.toCharArray();
		if (cs.length < 2) {
			cs[0] ^= 0x2E;
		}
		return cs;
	}

	/**
	 * Works in place on the given array: each char is XORed with one of five masks chosen by its
	 * index modulo 5, so indexes 0, 5 and 10 share a mask.
	 */
	private static String xorDecode(char[] encrypted) {
		char[] str = encrypted;
		for (int i = 0, len = str.length; i < len; i++) {
			int mask;
			switch (i % 5) {
				case 0:
					mask = 0xFF90 ^ 0xFFF0;
					break;
				case 1:
					mask = 0xFF98 ^ 0xFFED;
					break;
				case 2:
					mask = 0xFFC9 ^ 0xFF86;
					break;
				case 3:
					mask = 0xFF99 ^ 0xFF8E;
					break;
				default:
					mask = 0xFFBC ^ 0xFF92;
			}

			str[i] = (char)(str[i] ^ mask);
		}
		return new String(str).intern();
	}
}
