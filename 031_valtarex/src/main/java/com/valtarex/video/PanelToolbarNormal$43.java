/*
 * Opens the connected-users dialog when its toolbar action fires. On Linux or Solaris, when the
 * panel asks for a message, it first starts a background thread before showing the dialog.
 */
package com.valtarex.video;

import com.valtarex.lib.util.OS;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class PanelToolbarNormal$43 implements ActionListener {
	private final PanelToolbarNormal panel;

	PanelToolbarNormal$43(PanelToolbarNormal panel) {
		this.panel = panel;
	}

	public void actionPerformed(ActionEvent e) {
		// The double negation reduces to isLinux() || isSolaris(), so the thread starts only on
		// those systems and only when the panel reports a message is needed.
		if (!(!OS.isLinux() && !OS.isSolaris()) && panel.isMessageDisplayNeeded()) {
			new Thread(new PanelToolbarNormal$44(this)).start();
		}

		JDialogConnectedUsers dlg = new JDialogConnectedUsers((Frame) panel.session.getApplianceWindow(), panel.session, panel.getSessionInfo());
		dlg.setModal(true);
		dlg.setVisible(true);
	}
}
