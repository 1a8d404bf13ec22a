/*
 * Logs a trace line, then builds a non-modal message dialog with no owner, keeps it hidden and
 * disposes it.
 */
package com.valtarex.video;

import com.valtarex.lib.debug.Trace;

class PanelToolbarNormal$65 implements Runnable {
	private final PanelToolbarNormal panel;

	PanelToolbarNormal$65(PanelToolbarNormal panel) {
		this.panel = panel;
	}

	public void run() {
		Trace.logInfo("VideoViewerTrace", "Display message");
		JDialogMessage messageDlg = new JDialogMessage(null, false);
		messageDlg.setModal(false);
		messageDlg.setVisible(false);
		messageDlg.dispose();
	}
}
