/*
 * Runnable that waits for the toolbar's connection status button to exist, polling every 100 ms,
 * then sets up the toolbar button at the stored index.
 */
package com.valtarex.video;

final class ToolbarButtonWaitTask implements Runnable {
	final PanelToolbarNormal toolbar;
	final int index;

	ToolbarButtonWaitTask(PanelToolbarNormal toolbar, int index) {
		this.toolbar = toolbar;
		this.index = index;
	}

	public void run() {
		final int k = ApplianceSession.flag;
		while (toolbar.m_buttonConnectionStatus == null) {
			try {
				Thread.sleep(100);
			}
			catch (InterruptedException e) {
				// An interrupt ends the wait only when the session flag is nonzero; with a zero
				// flag it is ignored and polling goes on.
				if (k != 0) {
					break;
				}
			}
		}

		PanelToolbarNormal.initToolbarButton(toolbar, index);
	}
}
