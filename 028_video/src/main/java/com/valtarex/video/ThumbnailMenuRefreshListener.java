/*
 * Rebuilds the thumbnail toolbar's menu each time it is about to open, so its items reflect the
 * current state rather than the state at creation.
 */
package com.valtarex.video;

import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

final class ThumbnailMenuRefreshListener implements PopupMenuListener {
	final PanelToolbarThumbnail thumbnail;

	ThumbnailMenuRefreshListener(PanelToolbarThumbnail thumbnail) {
		this.thumbnail = thumbnail;
	}

	public void popupMenuWillBecomeVisible(PopupMenuEvent event) {
		thumbnail.rebuildThumbnailMenu();
	}

	/**
	 * Hiding and cancelling need no work; only the opening event triggers a rebuild.
	 */
	public void popupMenuWillBecomeInvisible(PopupMenuEvent event) { }

	public void popupMenuCanceled(PopupMenuEvent event) { }
}
