package com.valtarex.video;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards the set credentials menu action to the title panel.
 */
final class JPanelApplianceThumbnailTitle$7 implements ActionListener {

	final JPanelApplianceThumbnailTitle title;

	JPanelApplianceThumbnailTitle$7(final JPanelApplianceThumbnailTitle pTitle) {
		super();
		this.title = pTitle;
	}

	/**
	 * Sets the credentials.
	 */
	public void actionPerformed(ActionEvent actionevent) {
		title.jMenuItemSetCredentials_actionPerformed(actionevent);
	}
}
