/*
 * Reads the single-cursor button's selection and applies it first to the toolbar panel's stored
 * selection, then to the appliance window's single-cursor mode.
 */
package com.valtarex.video;

final class SingleCursorToggleTask implements Runnable {

	SingleCursorToggleTask(SingleCursorToggleListener singlecursortogglelisten) {
		owner = singlecursortogglelisten;
	}

	public void run() {
		owner.panel
		.setSingleCursorModeSelection(PanelToolbarNormal
				.getSingleCursorButton(owner.panel).isSelected());
		// The button is read again here, not reused from above.
		owner.panel.m_applianceSession
		.getApplianceWindow()
		.activateSingleCursorMode(
				PanelToolbarNormal.getSingleCursorButton(owner.panel).isSelected());
	}

	final SingleCursorToggleListener owner;
}
