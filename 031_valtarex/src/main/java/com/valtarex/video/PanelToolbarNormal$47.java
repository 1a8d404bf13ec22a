/*
 * Shows the manual video adjust dialog with the video queue's sleep time switched off for the
 * duration of the call. The selected toolbar button is disabled first, and on Linux or Solaris a
 * message thread may be started.
 */
package com.valtarex.video;

import com.valtarex.lib.util.OS;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class PanelToolbarNormal$47 implements ActionListener {
	private final PanelToolbarNormal panel;

	PanelToolbarNormal$47(PanelToolbarNormal panel) {
		this.panel = panel;
	}

	public void actionPerformed(ActionEvent e) {
		panel.getVideoQueue().setVideoQueueSleepTimeDeactivated();
		// A negative index means no button is selected; the check keeps the array access in
		// bounds.
		if (panel.getSelectedButtonIndex() >= 0) {
			panel.buttons[panel.getSelectedButtonIndex()].setEnabled(false);
		}

		if (!(!OS.isLinux() && !OS.isSolaris()) && panel.isMessageDisplayNeeded()) {
			new Thread(new PanelToolbarNormal$48(this)).start();
		}

		panel.session.displayManualVideoAdjustDlg();
		// Sleep time is switched back on only after the dialog call returns, so the queue runs
		// without it while the dialog is open.
		panel.getVideoQueue().setVideoQueueSleepTimeActivated();
	}
}
