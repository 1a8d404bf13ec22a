/*
 * Asks the session to refresh the remote screen when the Refresh Screen button fires.
 */
package com.valtarex.video;

import com.valtarex.lib.debug.Trace;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;

class PanelToolbarNormal$49 implements ActionListener {
	private final PanelToolbarNormal panel;

	PanelToolbarNormal$49(PanelToolbarNormal panel) {
		this.panel = panel;
	}

	public void actionPerformed(ActionEvent e) {
		try {
			panel.session.cmdRefreshPane();
		} catch (IOException ioe) {
			Trace.logError("VideoViewerTrace", "Refresh Screen button", ioe);
		}
	}
}
