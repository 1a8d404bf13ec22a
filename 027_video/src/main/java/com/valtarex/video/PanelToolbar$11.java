/*
 * Hover listener for a PanelToolbar$ToolbarButton that reaches the owning toolbar through the
 * button's toolbar field, so hovering a button keeps the bar shown and its activity time fresh.
 */
package com.valtarex.video;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class PanelToolbar$11 extends MouseAdapter {
    private final PanelToolbar$ToolbarButton toolbarButton;

        PanelToolbar$11(PanelToolbar$ToolbarButton toolbarButton)
        {
            this.toolbarButton = toolbarButton;
        }

        public void mouseEntered(MouseEvent e)
        {
            toolbarButton.toolbar.lastActivityTime = System.currentTimeMillis();
            toolbarButton.toolbar.mouseOver = true;
            if ( toolbarButton.toolbar.hidden )
                toolbarButton.toolbar.showToolbar();
        }

        public void mouseExited(MouseEvent e)
        {
            toolbarButton.toolbar.lastActivityTime = System.currentTimeMillis();
            // Clearing mouseOver first lets the idle wait in PanelToolbar$4 run to its timeout
            // instead of cancelling.
            toolbarButton.toolbar.mouseOver = false;
            toolbarButton.toolbar.hideToolbar();
        }
}
