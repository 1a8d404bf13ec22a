/*
 * Saves the video viewer's image to a file when the action fires: it focuses the viewer, shows the
 * AWT wait cursor (3) on the panel during the capture, then restores the default cursor (0).
 */
package com.valtarex.video;

import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class CaptureFileAction2 implements ActionListener
{
    final PanelToolbarNormal panel;
    
    CaptureFileAction2(final PanelToolbarNormal panel) {
        this.panel = panel;
    }
    
    public void actionPerformed(final ActionEvent actionEvent) {
        PanelToolbarNormal.getVideoViewer(this.panel).requestDefaultFocus();
        this.panel.setCursor(Cursor.getPredefinedCursor(3));
        final GuiUtils guiUtils = new GuiUtils();
        guiUtils.captureToFile(PanelToolbarNormal.getVideoViewer(this.panel));
        this.panel.setCursor(Cursor.getPredefinedCursor(0));
    }
}
