/*
 * Input method listener that passes composed-text changes to the dialog's
 * jTextFieldMouseScalingY_inputMethodTextChanged handler.
 */
package com.valtarex.video;

import java.awt.event.InputMethodEvent;
import java.awt.event.InputMethodListener;

final class JDialogSessionOptions$35 implements InputMethodListener {
	final JDialogSessionOptions dialog;

	JDialogSessionOptions$35(JDialogSessionOptions dialogsessionoptions) {
		dialog = dialogsessionoptions;
	}

	public void inputMethodTextChanged(InputMethodEvent inputmethodevent) {
		dialog.jTextFieldMouseScalingY_inputMethodTextChanged(inputmethodevent);
	}

	/**
	 * Required by InputMethodListener; caret moves alone change nothing in the dialog, so the
	 * event is accepted and dropped.
	 */
	public void caretPositionChanged(InputMethodEvent inputmethodevent) {
	}
}
