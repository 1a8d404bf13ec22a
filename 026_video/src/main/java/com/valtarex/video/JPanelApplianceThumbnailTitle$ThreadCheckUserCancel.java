/*
 * Background thread that shows an elapsed-time dialog with its cancel button enabled, then polls
 * the dialog every 100 ms while it stays displayable. It copies the button's state into the
 * owner's cancel flag, written through _access$602 and read through _access$600. When a cancel is
 * seen, it hides and disposes the dialog, closes the socket of the object the owner returns from
 * _access$700, and ends.
 */
package com.valtarex.video;

import java.io.IOException;

class JPanelApplianceThumbnailTitle$ThreadCheckUserCancel extends Thread {
	InterfaceElapsedTimeDialog dialog;
	private final JPanelApplianceThumbnailTitle owner$;

	private JPanelApplianceThumbnailTitle$ThreadCheckUserCancel(JPanelApplianceThumbnailTitle applianceThumbnailTitle$, InterfaceElapsedTimeDialog elapsedTimeDialog) {
		owner$ = applianceThumbnailTitle$;
		dialog = elapsedTimeDialog;
		return;
	};

	public void run() {
		try {
			// Clears the flag first, so a cancel left over from an earlier run is not acted on.
			JPanelApplianceThumbnailTitle._access$602(owner$, false);
			dialog.setEnableCancelButton(true);
			dialog.setVisible(true);
			// Poll the dialog's cancel button; on cancel, close the session socket.
			while (dialog.isDisplayable()) {
				JPanelApplianceThumbnailTitle._access$602(owner$, dialog.checkCancelButton());
				if(  (JPanelApplianceThumbnailTitle._access$600(owner$)) ) {
					dialog.setVisible(false);
					dialog.dispose();
					try {
						// A failure to close the socket is ignored, and the thread returns either
						// way.
						JPanelApplianceThumbnailTitle._access$700(owner$).getSocket().close();
					}
					catch(final IOException ioe) {
					}
					return;
				} else {
					try {
						// The 100 ms sleep sets how quickly a cancel is noticed; an interrupt only
						// cuts one wait short and polling goes on.
						Thread.sleep(100L);
					}
					catch(final InterruptedException iex) {
					}
				}
			}
		}
		catch(final java.lang.NullPointerException npex) {
		}
	};

	/**
	 * The third argument is ignored; this delegates to the private constructor.
	 */
	JPanelApplianceThumbnailTitle$ThreadCheckUserCancel(JPanelApplianceThumbnailTitle applianceThumbnailTitle$, InterfaceElapsedTimeDialog elapsedTimeDialog, JPanelApplianceThumbnailTitle$1 ignored) {
		this(applianceThumbnailTitle$, elapsedTimeDialog);
		return;
	};

}
