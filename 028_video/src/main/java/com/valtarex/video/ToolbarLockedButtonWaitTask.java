/*
 * Runnable that waits, polling every 100 ms, for the locked and reserve status button to exist,
 * then updates that button.
 */
package com.valtarex.video;

final class ToolbarLockedButtonWaitTask implements Runnable {
	final PanelToolbarNormal toolbar;

	ToolbarLockedButtonWaitTask(PanelToolbarNormal toolbar) {
		this.toolbar = toolbar;
	}

	public void run() {
		final int k = ApplianceSession.flag;
		while (toolbar.m_buttonLockedAndReserveStatus == null) {
			try {
				Thread.sleep(100);
			}
			catch (InterruptedException e) {
				// An interrupt ends the wait only when the session flag is nonzero; otherwise
				// polling goes on.
				if (k != 0) {
					break;
				}
			}
		}

		PanelToolbarNormal.updateLockedButton(toolbar);
	}
}
