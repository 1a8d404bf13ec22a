/*
 * Document listener that flags the dialog as modified and enables Apply whenever text is inserted
 * into or removed from the watched document.
 */
package com.valtarex.video;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

final class JDialogSessionOptions$4 implements DocumentListener {
	final JDialogSessionOptions dialog;

	JDialogSessionOptions$4(JDialogSessionOptions dialogsessionoptions) {
		dialog = dialogsessionoptions;
	}

	/**
	 * Attribute-only changes are ignored, so they neither mark the dialog modified nor enable
	 * Apply.
	 */
	public void changedUpdate(DocumentEvent documentevent) {
	}

	public void insertUpdate(DocumentEvent documentevent) {
		setEditState();
	}

	public void removeUpdate(DocumentEvent documentevent) {
		setEditState();
	}

	public void setEditState() {
		dialog.modified = true;
		dialog.jButtonApply.setEnabled(true);
	}
}
