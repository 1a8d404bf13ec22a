/*
 * Mouse listener for PanelToolbar$PanelMenuButtons that refreshes the toolbar's lastActivityTime
 * on clicks, presses and hover changes, and shows a hidden toolbar when the pointer enters.
 */
package com.valtarex.video;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class PanelToolbar$14 extends MouseAdapter {
    private final PanelToolbar$PanelMenuButtons menuButtons;

    PanelToolbar$14(PanelToolbar$PanelMenuButtons menuButtons){
        this.menuButtons=menuButtons;
    }

    public void mouseClicked(MouseEvent e)
        {
            menuButtons.toolbar.lastActivityTime = System.currentTimeMillis();
        }
        public void mouseEntered(MouseEvent e)
        {
            menuButtons.toolbar.lastActivityTime = System.currentTimeMillis();
            // Unlike the button listeners, this one never sets mouseOver, so hovering here does
            // not by itself stop the idle wait in PanelToolbar$4.
            if ( menuButtons.toolbar.hidden )
                menuButtons.toolbar.showToolbar();
        }
        public void mouseExited(MouseEvent e)
        {
            menuButtons.toolbar.lastActivityTime = System.currentTimeMillis();
            menuButtons.toolbar.hideToolbar();
        }
                        public void mousePressed(MouseEvent e)
        {
            menuButtons.toolbar.lastActivityTime = System.currentTimeMillis();
        }
    }
