/*
 * Runs on the thread started by PanelToolbarNormal$43: it logs a trace line, then builds a
 * non-modal message dialog, leaves it hidden and disposes it.
 */
package com.valtarex.video;

import com.valtarex.lib.debug.Trace;

class PanelToolbarNormal$44 implements Runnable {
	private final PanelToolbarNormal$43 listener;

	PanelToolbarNormal$44(PanelToolbarNormal$43 listener) {
		this.listener = listener;
	}

	public void run() {
		Trace.logInfo("VideoViewerTrace", "Display message");
		// The dialog gets no owner frame, so it does not depend on the appliance window.
		JDialogMessage messageDlg = new JDialogMessage(null, false);
		messageDlg.setModal(false);
		messageDlg.setVisible(false);
		messageDlg.dispose();
	}
}
