/*
 * Item listener that forwards every item state change, unchanged, to the dialog's
 * jComboBoxMenuActivationKeystroke_itemStateChanged handler for the same combo box.
 */
package com.valtarex.video;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

final class JDialogSessionOptions$43 implements ItemListener {
	final JDialogSessionOptions dialog;

	JDialogSessionOptions$43(JDialogSessionOptions dialogsessionoptions) {
		dialog = dialogsessionoptions;
	}

	public void itemStateChanged(ItemEvent itemevent) {
		dialog.jComboBoxMenuActivationKeystroke_itemStateChanged(itemevent);
	}
}
