/*
 * List selection listener that marks the dialog as modified and enables Apply on every selection
 * event, including intermediate ones fired while a selection is still being adjusted.
 */
package com.valtarex.video;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

final class JDialogSessionOptions$3 implements ListSelectionListener {
	final JDialogSessionOptions dialog;

	JDialogSessionOptions$3(JDialogSessionOptions dialogsessionoptions) {
		dialog = dialogsessionoptions;
	}

	public void valueChanged(ListSelectionEvent listselectionevent) {
		dialog.modified = true;
		dialog.jButtonApply.setEnabled(true);
	}
}
