/*
 * Passes each action event it receives, unchanged, to the onOK handler of the mouse resync dialog
 * it was built with.
 */
package com.valtarex.video;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ResyncMouseDsrListener implements ActionListener {
	final JDialogResyncMouseDSR dsrDialog;

	ResyncMouseDsrListener(JDialogResyncMouseDSR dsr) {
		dsrDialog = dsr;
	}

	public void actionPerformed(ActionEvent event) {
		dsrDialog.onOK(event);
	}
}
