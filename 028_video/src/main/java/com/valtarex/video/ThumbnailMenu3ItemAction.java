/*
 * Menu listener that builds a new About dialog for each click, owned by the toolbar's parent
 * window and labelled with the toolbar's application type.
 */
package com.valtarex.video;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ThumbnailMenu3ItemAction implements ActionListener {
	final PanelToolbarThumbnail thumbnail;

	ThumbnailMenu3ItemAction(PanelToolbarThumbnail thumbnail) {
		this.thumbnail = thumbnail;
	}

	public void actionPerformed(ActionEvent e) {
		JDialogAbout about = new JDialogAbout(PanelToolbarThumbnail.getParentWindow(thumbnail), "",
				PanelToolbarThumbnail.getApplicationType(thumbnail));

		about.setVisible(true);
	}
}
