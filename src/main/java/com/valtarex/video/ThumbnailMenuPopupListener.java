/*
 * Tracks on the PanelToolbarThumbnail whether its popup menu is showing. The flag is set just
 * before the popup appears and cleared when it hides or is cancelled.
 */
package com.valtarex.video;

import javax.swing.JPopupMenu;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

class ThumbnailMenuPopupListener
    implements PopupMenuListener {

    final PanelToolbarThumbnail thumbnail;

    public ThumbnailMenuPopupListener(PanelToolbarThumbnail panel) {
        thumbnail = panel;
    }

    public void popupMenuCanceled(PopupMenuEvent event) {
        thumbnail.setMenuDown(false);
    }

    public void popupMenuWillBecomeInvisible(PopupMenuEvent event) {
        thumbnail.setMenuDown(false);
    }

    public void popupMenuWillBecomeVisible(PopupMenuEvent event) {
        thumbnail.setMenuDown(true);
        ((JPopupMenu)event.getSource()).requestFocus();
    }
}
