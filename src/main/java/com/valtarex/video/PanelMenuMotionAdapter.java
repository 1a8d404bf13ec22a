/*
 * Mouse motion listener that holds a toolbar and its menu-button panel. Both handlers are empty,
 * so drag and move events have no effect.
 */
package com.valtarex.video;

import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;

final class PanelMenuMotionAdapter implements MouseMotionListener {
    final PanelToolbar toolbar;
    final PanelToolbar.PanelMenuButtons menuButtons;

    PanelMenuMotionAdapter(PanelToolbar.PanelMenuButtons buttons, PanelToolbar toolbar) {
        menuButtons = buttons;
        this.toolbar = toolbar;
    }

    public void mouseDragged(MouseEvent e)
    {
    }

    public void mouseMoved(MouseEvent e)
    {
    }
}
