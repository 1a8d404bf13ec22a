/*
 * Starts a fresh thread for every action event, so the single-cursor update runs outside the event
 * dispatch thread.
 */
package com.valtarex.video;

final class SingleCursorToggleListener implements java.awt.event.ActionListener {

	SingleCursorToggleListener(PanelToolbarNormal paneltoolbarnormal) {
		panel = paneltoolbarnormal;
	}

	public void actionPerformed(java.awt.event.ActionEvent actionevent) {
		(new Thread(new SingleCursorToggleTask(this))).start();
	}

	final PanelToolbarNormal panel;
}
