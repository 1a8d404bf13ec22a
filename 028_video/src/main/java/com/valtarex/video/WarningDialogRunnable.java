/*
 * Shows a warning dialog over the session's frame window when run. The message and title texts
 * come from the session class's static strings lookup, using two keys built once in the static
 * initializer.
 */
package com.valtarex.video;

import javax.swing.JOptionPane;

final class WarningDialogRunnable implements Runnable {
	final ApplianceSessionAVSP session;

	private static final String[] strings;
	static {
		strings = new String[2];
		strings[0] = decode(encode(""));
		strings[1] = decode(encode(""));
	}

	WarningDialogRunnable(ApplianceSessionAVSP session1) {
		super();
		this.session = session1;
	}

	/**
	 * The keys are used in the opposite order to their array slots: strings[1] is the message key
	 * and strings[0] the title key.
	 */
	public void run() {
		JOptionPane.showMessageDialog(session.getApplianceWindow().getFrameWindow(),
				ApplianceSessionAVSP.strings.getString(strings[1]),
				ApplianceSessionAVSP.strings.getString(strings[0]),
				JOptionPane.WARNING_MESSAGE);
	}

	/**
	 * Flips only the first char, with 81, and only when the array is shorter than two chars.
	 * Longer arrays are returned unchanged.
	 */
	private static char[] encode(String string) {
		final char[] array = string.toCharArray();
		if (array.length < 2) {
			array[0] ^= 81;
		}
		return array;
	}

	/**
	 * XORs each char in place with a key chosen by i % 5, so positions 0, 5 and 10 share a key.
	 * The input array is changed, and the result is interned.
	 */
	private static String decode(char[] encrypted) {
		final int len = encrypted.length;
		final char[] decrypted = encrypted;
		for (int i = 0; i < len; i++) {
			switch (i % 5) {
			case 0:
				decrypted[i] ^= 12;
				break;
			case 1:
				decrypted[i] ^= 21;
				break;
			case 2:
				decrypted[i] ^= 19;
				break;
			case 3:
				decrypted[i] ^= '|';
				break;
			default:
				decrypted[i] ^= 81;
				break;
			}
		}
		return new String(decrypted).intern();
	}
}
