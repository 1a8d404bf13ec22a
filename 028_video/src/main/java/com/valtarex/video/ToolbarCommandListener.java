/*
 * Hands each action event to PanelToolbarNormal.runToolbarCommand for the panel given at
 * construction; the event itself is ignored.
 */
package com.valtarex.video;

final class ToolbarCommandListener implements java.awt.event.ActionListener {

	ToolbarCommandListener(PanelToolbarNormal paneltoolbarnormal) {
		panel = paneltoolbarnormal;
	}

	public void actionPerformed(java.awt.event.ActionEvent actionevent) {
		PanelToolbarNormal.runToolbarCommand(panel);
	}

	final PanelToolbarNormal panel;
}
