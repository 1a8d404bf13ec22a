/*
 * Item listener that forwards every item state change to the dialog's
 * jComboBoxSingleMouse_itemStateChanged handler.
 */
package com.valtarex.video;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

final class JDialogSessionOptions$33 implements ItemListener {
	final JDialogSessionOptions dialog;

	JDialogSessionOptions$33(JDialogSessionOptions dialogsessionoptions) {
		dialog = dialogsessionoptions;
	}

	public void itemStateChanged(ItemEvent itemevent) {
		dialog.jComboBoxSingleMouse_itemStateChanged(itemevent);
	}
}
