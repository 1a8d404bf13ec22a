/*
 * Popup menu for the title panel that detaches a stored key listener when it hides. When
 * PanelToolbar.flag is zero, a show goes straight to JPopupMenu, and a hide on a showing menu
 * clears the selection and removes the listener from the invoker and the panel's title component.
 * setKeyAdapter must supply that listener first.
 */
package com.valtarex.video;

import java.awt.event.KeyAdapter;

import javax.swing.DefaultSingleSelectionModel;
import javax.swing.JPopupMenu;

class JPanelApplianceThumbnailTitle$JPopupMenuKeyListener extends JPopupMenu {

	KeyAdapter keyAdapter;

	final JPanelApplianceThumbnailTitle title;

	private JPanelApplianceThumbnailTitle$JPopupMenuKeyListener(final JPanelApplianceThumbnailTitle pTitle) {
		super();
		this.title = pTitle;
	}

	JPanelApplianceThumbnailTitle$JPopupMenuKeyListener(final JPanelApplianceThumbnailTitle pTitle,
			final JPanelApplianceThumbnailTitle$1 marker) {
		this(pTitle);
	}

	@Override
	public void setVisible(boolean flag) {
		int i = PanelToolbar.flag;
		boolean visible = flag;
		if (i == 0) {
			if (visible) {
				super.setVisible(flag);
				return;
			}
			// Cleanup depends on current visibility, so a second hide skips it.
			visible = isVisible();
		}
		// on hiding, clear the selection and detach the key listener
		if (visible) {
			((DefaultSingleSelectionModel) getSelectionModel()).clearSelection();
			getInvoker().removeKeyListener(keyAdapter);
			JPanelApplianceThumbnailTitle.getTitleComponent(this.title).removeKeyListener(keyAdapter);
		}
		super.setVisible(flag);
	}

	public void setKeyAdapter(KeyAdapter keyadapter) {
		keyAdapter = keyadapter;
	}

}
