/*
 * Mouse listener for the toolbar itself that stamps lastActivityTime on every handled event, so
 * the idle-hide countdown restarts, and tracks whether the pointer is over the bar.
 */
package com.valtarex.video;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class PanelToolbar$1 extends MouseAdapter {
        private final PanelToolbar toolbar;

        PanelToolbar$1(PanelToolbar toolbar)
        {
            this.toolbar = toolbar;
        }

        public void mouseClicked(MouseEvent e)
        {
            toolbar.lastActivityTime = System.currentTimeMillis();
        }
        public void mouseEntered(MouseEvent e)
        {
            toolbar.lastActivityTime = System.currentTimeMillis();
            toolbar.mouseOver = true;
            // Only an entry while hidden calls showToolbar; entering a bar that is already shown
            // just refreshes the timestamp.
            if ( toolbar.hidden )
                toolbar.showToolbar();
        }
        public void mouseExited(MouseEvent e)
        {
            toolbar.lastActivityTime = System.currentTimeMillis();
            // mouseOver is cleared before hideToolbar because the idle wait in PanelToolbar$4
            // gives up while mouseOver is true.
            toolbar.mouseOver = false;
            toolbar.hideToolbar();
        }
        public void mousePressed(MouseEvent e)
        {
            toolbar.lastActivityTime = System.currentTimeMillis();
        }
}
