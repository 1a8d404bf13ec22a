/*
 * Opens the macro groups dialog for the current session when its toolbar action fires. The dialog
 * is owned by the appliance window, which is cast to Frame.
 */
package com.valtarex.video;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class PanelToolbarNormal$46 implements ActionListener {
	private final PanelToolbarNormal panel;

	PanelToolbarNormal$46(PanelToolbarNormal panel) {
		this.panel = panel;
	}

	public void actionPerformed(ActionEvent e) {
		JDialogMacroGroups dlg = new JDialogMacroGroups((Frame) panel.session.getApplianceWindow(), panel.session, panel.getSessionInfo());
		// Being modal, setVisible(true) blocks this handler until the user closes the dialog.
		dlg.setModal(true);
		dlg.setVisible(true);
	}
}
