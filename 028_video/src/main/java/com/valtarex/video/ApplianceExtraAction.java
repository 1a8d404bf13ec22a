/*
 * Button or menu listener that hands every action event unchanged to the thumbnail toolbar, which
 * routes it on to the appliance.
 */
package com.valtarex.video;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ApplianceExtraAction implements ActionListener {
	final PanelToolbarThumbnail thumbnail;

	ApplianceExtraAction(PanelToolbarThumbnail thumbnail) {
		this.thumbnail = thumbnail;
	}

	public void actionPerformed(ActionEvent e) {
		thumbnail.forwardActionToAppliance(e);
	}
}
