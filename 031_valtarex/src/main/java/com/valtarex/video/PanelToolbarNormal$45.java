/*
 * Opens the macros dialog for the current session when its toolbar action fires. The dialog is
 * owned by the appliance window, which is cast to Frame.
 */
package com.valtarex.video;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class PanelToolbarNormal$45 implements ActionListener {
	private final PanelToolbarNormal panel;

	PanelToolbarNormal$45(PanelToolbarNormal panel) {
		this.panel = panel;
	}

	public void actionPerformed(ActionEvent e) {
		JDialogMacros dlg = new JDialogMacros((Frame) panel.session.getApplianceWindow(), panel.session, panel.getSessionInfo());
		// Being modal, setVisible(true) blocks this handler until the user closes the dialog.
		dlg.setModal(true);
		dlg.setVisible(true);
	}
}
