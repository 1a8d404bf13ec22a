/*
 * Marks the controller modified whenever a watched item is selected or deselected, then hands the
 * change to the controller's selection or deselection handler.
 */
package com.valtarex.avworks.nmm.common;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

class UsersPanelController$11 implements ItemListener {
	final UsersPanelController controller;

	UsersPanelController$11(final UsersPanelController controller) {
		super();
		this.controller = controller;
	}

	@Override
	public void itemStateChanged(final ItemEvent itemEvent) {
		final int stateChange = itemEvent.getStateChange();
		// 1 and 2 are ItemEvent.SELECTED and ItemEvent.DESELECTED; any other state value changes
		// nothing.
		int expected = 1;
		if (!AmpController.branchFlag) {
			if (stateChange == expected) {
				this.controller.setIsModified(true);
				UsersPanelController.onItemSelected(this.controller);
				return;
			}
			expected = 2;
		}
		if (stateChange == expected) {
			this.controller.setIsModified(true);
			UsersPanelController.onItemDeselected(this.controller);
		}
	}
}
