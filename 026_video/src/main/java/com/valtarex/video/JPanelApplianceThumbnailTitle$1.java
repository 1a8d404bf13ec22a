/*
 * Forwards only mouse presses and releases to the owning title panel's appliancePanel_mousePressed
 * and appliancePanel_mouseReleased methods, passing the event unchanged.
 */
package com.valtarex.video;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class JPanelApplianceThumbnailTitle$1 extends MouseAdapter {
	private final JPanelApplianceThumbnailTitle owner$;

	JPanelApplianceThumbnailTitle$1(JPanelApplianceThumbnailTitle applianceThumbnailTitle$) {
		owner$ = applianceThumbnailTitle$;
	};

	public void mousePressed(final MouseEvent event) {
		owner$.appliancePanel_mousePressed(event);
	};

	public void mouseReleased(final MouseEvent event) {
		owner$.appliancePanel_mouseReleased(event);
	};

}
