/*
 * Listener that passes each action event to the thumbnail toolbar, which flips whether scanning is
 * enabled for its appliances.
 */
package com.valtarex.video;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ApplianceScanToggleAction implements ActionListener {
	final PanelToolbarThumbnail thumbnail;

	ApplianceScanToggleAction(PanelToolbarThumbnail thumbnail) {
		this.thumbnail = thumbnail;
	}

	public void actionPerformed(ActionEvent e) {
		thumbnail.toggleScanEnabled(e);
	}
}
