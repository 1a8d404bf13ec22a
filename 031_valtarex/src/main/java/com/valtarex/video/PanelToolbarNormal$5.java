/*
 * Handles the exit menu item by ending the session. When the session is in locked mode and reserve
 * mode is not active, it first asks the user to confirm and stops if the answer is not yes.
 */
package com.valtarex.video;

import com.valtarex.lib.debug.Trace;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;

class PanelToolbarNormal$5 implements ActionListener {
	private final PanelToolbarNormal panel;

	PanelToolbarNormal$5(PanelToolbarNormal panel) {
		this.panel = panel;
	}

	public void actionPerformed(ActionEvent e) {
		Trace.logInfo("VideoViewerTrace", "PanelToolbarNormal exit menu item action listener");
		String msg;
		if (panel.session.isLockedMode() && !panel.session.isReserveModeActive()) {
			msg = PanelToolbarNormal.messages.getString("PanelToolbarNormal_DO_YOU_WANT_TO_CLOSE_THIS_SESSION_LOCK_WARNING");
			// With option type 0 (YES_NO_OPTION) and message type 3 (QUESTION_MESSAGE), the call
			// returns 0 only for YES; any other result, including closing the dialog, cancels the
			// exit.
			if (JOptionPane.showConfirmDialog(panel.parentComponent, msg, PanelToolbarNormal.messages.getString("PanelToolbarNormal_CLOSE_SESSION_REQUESTED"), 0, 3) != 0) {
				return;
			}
		}

		// The session event is logged before terminateSession, so it is recorded while the session
		// is still open.
		panel.session.logEventSession(1);
		Trace.logInfo("VideoViewerTrace", "PanelToolbarNormal menu exit pressed, terminating session");
		panel.session.terminateSession();
	}
}
