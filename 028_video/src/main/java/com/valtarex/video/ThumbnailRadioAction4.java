/*
 * Menu listener that asks the toolbar's parent window to size its thumbnails, always passing the
 * fixed size value 2.
 */
package com.valtarex.video;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ThumbnailRadioAction4 implements ActionListener {
	final PanelToolbarThumbnail thumbnail;

	ThumbnailRadioAction4(PanelToolbarThumbnail thumbnail) {
		this.thumbnail = thumbnail;
	}

	public void actionPerformed(ActionEvent e) {
		PanelToolbarThumbnail.getParentWindow(thumbnail).sizeThumbnails(2);
	}
}
