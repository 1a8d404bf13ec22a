/*
 * Listener that hides the toolbar unless it is locked in place, then refreshes the toolbar
 * straight away.
 */
package com.valtarex.video;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ToolbarHideThenRefreshListener implements ActionListener {
	final PanelToolbarNormal toolbar;

	ToolbarHideThenRefreshListener(PanelToolbarNormal toolbar) {
		this.toolbar = toolbar;
	}

	public void actionPerformed(ActionEvent e) {
		if (!toolbar.m_bToolbarLockedInPlace) {
			toolbar.hideToolbar(true);
		}

		PanelToolbarNormal.refreshToolbar(toolbar);
	}
}
