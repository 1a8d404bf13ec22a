/*
 * Runs on the event thread after a save: it restores the dialog's saved cursor, then either hides
 * and disposes the dialog or re-enables its buttons.
 */
package com.valtarex.video;

class JDialogSessionOptions$RunnableInvokeLater implements Runnable {
	private boolean closeDialog;

	public JDialogSessionOptions$RunnableInvokeLater(JDialogSessionOptions dialogsessionoptions, boolean flag) {
		dialog = dialogsessionoptions;
		closeDialog = false;
		closeDialog = flag;
	}

	public void run() {
		int i = PanelToolbar.flag;
		dialog.setCursor(dialog.savedCursor);
		// When closeDialog is false and PanelToolbar.flag is zero, Cancel and OK come back on;
		// Apply stays disabled until a later edit re-enables it.
		if (i == 0) {
			if (closeDialog) {
				dialog.setVisible(false);
				dialog.dispose();
				return;
			}
			dialog.jButtonCancel.setEnabled(true);
		}
		dialog.jButtonOK.setEnabled(true);
	}

	final JDialogSessionOptions dialog;
}
