/*
 * Captures the video viewer's image to the clipboard when the action fires: it focuses the viewer,
 * shows the AWT wait cursor (3) on the panel during the capture, then restores the default cursor
 * (0).
 */
package com.valtarex.video;

import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class CaptureClipboardAction2 implements ActionListener
{
    final PanelToolbarNormal panel;
    
    CaptureClipboardAction2(final PanelToolbarNormal panel) {
        this.panel = panel;
    }
    
    public void actionPerformed(final ActionEvent actionEvent) {
        PanelToolbarNormal.getVideoViewer(this.panel).requestDefaultFocus();
        this.panel.setCursor(Cursor.getPredefinedCursor(3));
        final GuiUtils guiUtils = new GuiUtils();
        guiUtils.captureToClipboard(PanelToolbarNormal.getVideoViewer(this.panel));
        this.panel.setCursor(Cursor.getPredefinedCursor(0));
    }
}
