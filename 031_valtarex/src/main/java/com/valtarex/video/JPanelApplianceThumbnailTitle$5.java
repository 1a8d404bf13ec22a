package com.valtarex.video;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards the interactive session menu action to the title panel.
 * 
 */
final class JPanelApplianceThumbnailTitle$5 implements ActionListener {

	final JPanelApplianceThumbnailTitle title;

	JPanelApplianceThumbnailTitle$5(final JPanelApplianceThumbnailTitle pTitle) {
		super();
		this.title = pTitle;
	}

	/**
	 * Launches an interactive session.
	 */
	public void actionPerformed(ActionEvent actionevent) {
		title.jMenuItemInteractiveSession_actionPerformed(actionevent);
	}
}
