/*
 * Hover listener for a PanelToolbar$ToolbarToggleButton that reaches the toolbar through the
 * button's toolbar field, showing a hidden bar on entry and refreshing its activity time.
 */
package com.valtarex.video;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class PanelToolbar$12 extends MouseAdapter {
    private final PanelToolbar$ToolbarToggleButton toggleButton;

    PanelToolbar$12(PanelToolbar$ToolbarToggleButton toggleButton)
    {
        this.toggleButton = toggleButton;
    }

    public void mouseEntered(MouseEvent e)
        {
            toggleButton.toolbar.lastActivityTime = System.currentTimeMillis();
            toggleButton.toolbar.mouseOver = true;
            if ( toggleButton.toolbar.hidden )
                toggleButton.toolbar.showToolbar();
        }

        public void mouseExited(MouseEvent e)
        {
            toggleButton.toolbar.lastActivityTime = System.currentTimeMillis();
            // mouseOver must be false here, or the idle wait in PanelToolbar$4 cancels the hide.
            toggleButton.toolbar.mouseOver = false;
            toggleButton.toolbar.hideToolbar();
        }
}
