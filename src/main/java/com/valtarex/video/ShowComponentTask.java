/*
 * Runnable that shows the given component by calling setVisible(true) on whichever thread executes
 * it.
 */
package com.valtarex.video;

import java.awt.Component;

final class ShowComponentTask implements Runnable {

	final Component comp;
	final JFrameThumbnail frame;

	ShowComponentTask( JFrameThumbnail frame, Component comp) {
			this.frame = frame;
			this.comp = comp;
	}

	public void run()
	{
		comp.setVisible(true);
	}
}
