/*
 * Action listener for the interactive session menu item; it hands the event to the owner's
 * jMenuItemInteractiveSession_actionPerformed, which the popup's keyboard path also calls, but
 * with a null event.
 */
package com.valtarex.video;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class JPanelApplianceThumbnailTitle$5 implements ActionListener {
	private final JPanelApplianceThumbnailTitle owner$;

	JPanelApplianceThumbnailTitle$5(JPanelApplianceThumbnailTitle applianceThumbnailTitle$) {
		owner$ = applianceThumbnailTitle$;
	};

	public void actionPerformed(final ActionEvent event) {
		owner$.jMenuItemInteractiveSession_actionPerformed(event);
	};

}
