/*
 * Reacts to property changes on the controller's panel by rebuilding the panel mode through
 * setupPanelMode when the changed property's name matches, ignoring case, one of three entries of
 * the string table. Nothing happens while the controller's panelMode is 101. A failure during the
 * rebuild goes to the controller's exception handler instead of being thrown back to the code that
 * fired the event.
 */
package com.valtarex.avworks.nmm.common;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

class UsersPanelController$1 implements PropertyChangeListener {
	final UsersPanelController controller;

	private static final String[] strings;

	UsersPanelController$1(final UsersPanelController controller) {
		super();
		this.controller = controller;
	}

	@Override
	public void propertyChange(final PropertyChangeEvent event) {
		final boolean branchFlag = AmpController.branchFlag;
		int result = this.controller.panelMode;
		if (!branchFlag) {
			if (result == 101) {
				return;
			}
			// Each name test stores 1 or 0 in result; a match breaks out of the labelled block
			// straight to the rebuild, so the remaining names are not tested.
			result = event.getPropertyName().equalsIgnoreCase(
					UsersPanelController$1.strings[3]) ? 1 : 0;
		}
		checks: {
			if (!branchFlag) {
				if (result != 0) {
					break checks;
				}
				result = event.getPropertyName().equalsIgnoreCase(
						UsersPanelController$1.strings[1]) ? 1 : 0;
			}
			if (!branchFlag) {
				if (result != 0) {
					break checks;
				}
				result = event.getPropertyName().equalsIgnoreCase(
						UsersPanelController$1.strings[2]) ? 1 : 0;
			}
			if (result == 0) {
				return;
			}
		}
		try {
			this.controller.setupPanelMode();
		} catch (Exception e) {
			this.controller.exceptionHandler
					.showException(
							null,
							UsersPanelController$1.strings[0],
							null, e);
		}
	}

	// Decodes the XOR-masked string table.
	static {
		final String[] array = new String[4];
		for (int n = 0; n < array.length; ++n) {
			final char[] chars = "".toCharArray();
			for (int i = 0; i < chars.length; ++i) {
				int key;
				switch (i % 5) {
				case 0:
					key = 99;
					break;
				case 1:
					key = 100;
					break;
				case 2:
					key = 37;
					break;
				case 3:
					key = 82;
					break;
				default:
					key = 15;
					break;
				}
				chars[i] = (char) (chars[i] ^ key);
			}
			array[n] = new String(chars).intern();
		}
		strings = array;
	}
}
