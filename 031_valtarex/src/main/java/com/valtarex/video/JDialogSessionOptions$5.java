/*
 * Spinner change listener that copies the model's current value into the session info as the
 * toolbar hide delay, then marks the dialog modified and enables Apply.
 */
package com.valtarex.video;

import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

final class JDialogSessionOptions$5 implements ChangeListener {
	final JDialogSessionOptions dialog;
	final SpinnerNumberModel spinnerModel;

	JDialogSessionOptions$5(
			JDialogSessionOptions dialogsessionoptions,
			SpinnerNumberModel spinnernumbermodel) {
		dialog = dialogsessionoptions;
		spinnerModel = spinnernumbermodel;
		super();
	}

	public void stateChanged(ChangeEvent changeevent) {
		// The cast expects the model to hold Integer values; a model holding another Number type
		// would throw ClassCastException here.
		dialog.sessionInfo.setToolbarHideDelay(((Integer) spinnerModel.getValue()).intValue());
		dialog.modified = true;
		dialog.jButtonApply.setEnabled(true);
	}
}
