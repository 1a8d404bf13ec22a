/*
 * Runs on the thread started by PanelToolbarNormal$47: it logs a trace line, then builds a
 * non-modal message dialog, keeps it hidden and disposes it.
 */
package com.valtarex.video;

import com.valtarex.lib.debug.Trace;

class PanelToolbarNormal$48 implements Runnable {
	private final PanelToolbarNormal$47 listener;

	PanelToolbarNormal$48(PanelToolbarNormal$47 listener) {
		this.listener = listener;
	}

	public void run() {
		Trace.logInfo("VideoViewerTrace", "Display message");
		JDialogMessage messageDlg = new JDialogMessage(null, false);
		messageDlg.setModal(false);
		messageDlg.setVisible(false);
		messageDlg.dispose();
	}
}
