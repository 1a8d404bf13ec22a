/*
 * Runs on the event thread after the options are saved. It restores the dialog's saved cursor,
 * then either closes the dialog or turns its buttons back on.
 */
package com.valtarex.video;

class JDialogSessionOptions$RunnableInvokeLater implements Runnable
{
	private boolean closeWhenDone = false;
	private final JDialogSessionOptions dialog;

	public JDialogSessionOptions$RunnableInvokeLater(JDialogSessionOptions owner, boolean closeWhenDone)
	{
		super();
		dialog = owner;
		this.closeWhenDone = closeWhenDone;
	}

	public void run(){
		dialog.setCursor(dialog.savedCursor);
		// With skipGuards set, only OK is re-enabled, and the dialog stays open whatever
		// closeWhenDone holds.
		if( !PanelToolbar.skipGuards){
			if( closeWhenDone){
				dialog.setVisible(false);
				dialog.dispose();
				return;
			}
			dialog.cancelButton.setEnabled(true);
		}
		dialog.okButton.setEnabled(true);
	}
}
