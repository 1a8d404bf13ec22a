/*
 * Action that asks the toolbar's parent window to resize its thumbnails to size 5 each time the
 * item is chosen.
 */
package com.valtarex.video;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ThumbnailSize5ActionListener
    implements ActionListener {

    final PanelToolbarThumbnail thumbnail;

    ThumbnailSize5ActionListener(PanelToolbarThumbnail panel) {
        thumbnail = panel;
    }

    public void actionPerformed(ActionEvent event) {
        PanelToolbarThumbnail.getParentWindow(thumbnail).sizeThumbnails(5);
    }
}
