/*
 * Listener that passes each action event to the thumbnail toolbar, which connects to whichever
 * appliance is currently selected.
 */
package com.valtarex.video;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ApplianceTitleAction implements ActionListener {
	final PanelToolbarThumbnail thumbnail;

	ApplianceTitleAction(PanelToolbarThumbnail thumbnail) {
		this.thumbnail = thumbnail;
	}

	public void actionPerformed(ActionEvent e) {
		thumbnail.connectSelectedAppliance(e);
	}
}
