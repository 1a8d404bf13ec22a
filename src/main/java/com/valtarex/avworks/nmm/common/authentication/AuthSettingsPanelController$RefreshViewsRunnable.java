/*
 * A Runnable that refreshes the authentication settings controller in a fixed order: the licensed
 * methods first, then the views, then the panel state. Any exception stops the sequence and is
 * logged, with the two masked strings as trace context and message.
 */
package com.valtarex.avworks.nmm.common.authentication;

import com.valtarex.lib.debug.Trace;

class AuthSettingsPanelController$RefreshViewsRunnable implements Runnable {
	final AuthSettingsPanelController controller;
	private static final String[] strings;

	AuthSettingsPanelController$RefreshViewsRunnable(AuthSettingsPanelController controller) {
		this.controller = controller;
	}

	@Override
	public void run() {
		try {
			this.controller.updateLicensedMethods();
			this.controller.updateViews();
			// The state is set only after both updates succeed, so a failure leaves the earlier
			// state in place.
			this.controller.setPanelState(103);
		} catch (Exception e) {
			Trace.logError(strings[0], strings[1], e);
		}

	}

	// Strings are stored XOR-masked and decoded once when the class loads.
	static {
		String[] values = new String[2];
		values[0] = decode("");
		values[1] = decode("");
		strings = values;
	}

	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		for(int idx = 0; idx < chars.length; ++idx) {
			int mask;
			// Each char is XORed with the mask for its position mod 5, so applying decode again to
			// its output restores the input.
			switch(idx % 5) {
			case 0:
				mask = 29;
				break;
			case 1:
				mask = 18;
				break;
			case 2:
				mask = 74;
				break;
			case 3:
				mask = 32;
				break;
			default:
				mask = 52;
				break;
			}
			chars[idx] = (char)(chars[idx] ^ mask);
		}
		return new String(chars).intern();
	}
}
