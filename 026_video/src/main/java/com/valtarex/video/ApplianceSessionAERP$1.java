/*
 * Mouse listener: any click asks the panel returned through the session's _access$000 object to
 * take keyboard focus in its window.
 */
package com.valtarex.video;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class ApplianceSessionAERP$1 extends MouseAdapter {
	private final ApplianceSessionAERP session;

	public void mouseClicked(MouseEvent mouseevent) {
		ApplianceSessionAERP._access$000(session).getPanelAppliance().requestFocusInWindow();
	}

	ApplianceSessionAERP$1(ApplianceSessionAERP applianceSessionAERP) {
		session = applianceSessionAERP;
	}
}
