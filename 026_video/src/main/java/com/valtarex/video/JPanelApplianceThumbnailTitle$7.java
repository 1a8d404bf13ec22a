/*
 * Action listener for the credentials menu item; it passes the event to the owner's
 * jMenuItemSetCredentials_actionPerformed, which the popup's keyboard path reaches with a null
 * event.
 */
package com.valtarex.video;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class JPanelApplianceThumbnailTitle$7 implements ActionListener {
	private final JPanelApplianceThumbnailTitle owner$;

	JPanelApplianceThumbnailTitle$7(JPanelApplianceThumbnailTitle applianceThumbnailTitle$) {
		owner$ = applianceThumbnailTitle$;
	};

	public void actionPerformed(final ActionEvent e) {
		owner$.jMenuItemSetCredentials_actionPerformed(e);
	};

}
