package com.valtarex.video;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class JPanelApplianceThumbnailTitle$2 extends MouseAdapter {

	final JPanelApplianceThumbnailTitle title;

	JPanelApplianceThumbnailTitle$2(final JPanelApplianceThumbnailTitle pTitle) {
		super();
		this.title = pTitle;
	}

	/**
	 * Forwards the event to the title panel.
	 * 
	 * @param e
	 *        MouseEvent indicating action.
	 */
	@Override
	public void mousePressed(MouseEvent e) {
		title.appliancePanel_mousePressed(e);
	}

	/**
	 * Forwards the event to the title panel.
	 * 
	 * @param e
	 *        MouseEvent indicating action.
	 */
	@Override
	public void mouseReleased(MouseEvent e) {
		title.appliancePanel_mouseReleased(e);
	}

}
