/*
 * On any list selection change, the dialog's session info is marked as changed and its Apply
 * button is enabled. The event is never inspected, so adjusting events count too.
 */
package com.valtarex.video;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

final class SessionOptionsSelectionListener2 implements ListSelectionListener {

	final JDialogSessionOptionsSanMarco dialog;

	SessionOptionsSelectionListener2(JDialogSessionOptionsSanMarco dialog) {
		this.dialog = dialog;
	}

	public void valueChanged(ListSelectionEvent e)
	{
		dialog.m_bSessionInfoChanged = true;
		dialog.jButtonApply.setEnabled(true);
	}
}
