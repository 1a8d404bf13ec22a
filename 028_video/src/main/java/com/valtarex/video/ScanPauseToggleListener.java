/*
 * Action that flips the parent window's scan pause state: each time it fires, it reads
 * isScanPaused and passes the opposite to pauseScan.
 */
package com.valtarex.video;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ScanPauseToggleListener
    implements ActionListener {

    final PanelToolbarThumbnail thumbnail;

    ScanPauseToggleListener(PanelToolbarThumbnail panel) {
        thumbnail = panel;
    }

    public void actionPerformed(ActionEvent event) {
        PanelToolbarThumbnail.getParentWindow(thumbnail).pauseScan(!PanelToolbarThumbnail.getParentWindow(thumbnail).isScanPaused());
    }
}
