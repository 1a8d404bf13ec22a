/*
 * Popup menu that does cleanup when it goes from shown to hidden: it clears its selection and
 * removes its stored key adapter from the invoker and from the component the owner returns through
 * _access$500. Showing the menu, or hiding one already hidden, goes straight to JPopupMenu.
 * setKeyAdapter must be given the same adapter that was registered, because AWT's
 * removeKeyListener ignores listeners it does not hold.
 */
package com.valtarex.video;

import java.awt.event.KeyAdapter;

import javax.swing.DefaultSingleSelectionModel;
import javax.swing.JPopupMenu;

class JPanelApplianceThumbnailTitle$JPopupMenuKeyListener extends JPopupMenu {
	KeyAdapter keyAdapter;
	private final JPanelApplianceThumbnailTitle owner$;

	private JPanelApplianceThumbnailTitle$JPopupMenuKeyListener(JPanelApplianceThumbnailTitle applianceThumbnailTitle$) {
		owner$ = applianceThumbnailTitle$;
	};

	public void setVisible(final boolean b) {
		if( true == (b) ) {
			super.setVisible(b);
			return;
		}
		// Cleanup runs only when a visible menu is hidden, so repeated hide calls do nothing more.
		if(  !(this.isVisible()) ) {
			super.setVisible(b);
			return;
		}
		// Hiding a visible menu: drop the selection and detach the key listener.
		final DefaultSingleSelectionModel model = (DefaultSingleSelectionModel) this.getSelectionModel();
		model.clearSelection();
		this.getInvoker().removeKeyListener(keyAdapter);
		JPanelApplianceThumbnailTitle._access$500(owner$).removeKeyListener(keyAdapter);
		super.setVisible(b);
	};

	public void setKeyAdapter(final KeyAdapter keyAdapter) {
		this.keyAdapter = keyAdapter;
	};

	/**
	 * The second argument is ignored; this only delegates to the private constructor.
	 */
	JPanelApplianceThumbnailTitle$JPopupMenuKeyListener(JPanelApplianceThumbnailTitle applianceThumbnailTitle$, JPanelApplianceThumbnailTitle$1 ignored) {
		this(applianceThumbnailTitle$);
	};

}
