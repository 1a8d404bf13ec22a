/*
 * Action that asks the toolbar's parent window to resize its thumbnails to size 11 each time the
 * item is chosen.
 */
package com.valtarex.video;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ThumbnailSize11ActionListener
    implements ActionListener {

    final PanelToolbarThumbnail thumbnail;

    ThumbnailSize11ActionListener(PanelToolbarThumbnail panel) {
        thumbnail = panel;
    }

    public void actionPerformed(ActionEvent event) {
        PanelToolbarThumbnail.getParentWindow(thumbnail).sizeThumbnails(11);
    }
}
