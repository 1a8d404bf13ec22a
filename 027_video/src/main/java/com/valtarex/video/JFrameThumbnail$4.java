package com.valtarex.video;

import java.awt.Cursor;

/**
 * Re-initializes the thumbnail panels and restores the frame.
 */
class JFrameThumbnail$4 implements Runnable {
    /**
     * Field thumbnail
     */
    private final JFrameThumbnail thumbnail;

    /**
     * Constructor.
     *
     * @param jframethumbnail the owning thumbnail frame
     */
    JFrameThumbnail$4(JFrameThumbnail jframethumbnail) {
        thumbnail = jframethumbnail;
    }

    /**
     * Description copied from Runnable:run
     */
    public void run() {
        thumbnail.setCursor(Cursor.getPredefinedCursor(3));
        for (int i = 0; i < thumbnail.thumbnailPanels.length; i++) {
            thumbnail.thumbnailPanels[i].disconnect();
            thumbnail.thumbnailPanels[i].sizeThumbnail(thumbnail.thumbnailSize);
        }

        thumbnail.setVisible(false);
        thumbnail.setSizeAndLocationOfPanels(thumbnail.thumbnailPanels.length);
        thumbnail.setVisible(true);
        if (!thumbnail.minimized) {
            thumbnail.setState(0);
        }
        thumbnail.setCursor(Cursor.getPredefinedCursor(0));
    }
}
