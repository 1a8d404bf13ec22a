/*
 * Motion listener whose two handlers are both empty, so moving or dragging over the menu-button
 * area has no effect, unlike PanelToolbar$2, which restamps the idle time. It only holds
 * references to the button set and the toolbar.
 */
package com.valtarex.video;

import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;

final class PanelToolbar$PanelMenuButtons$1
    implements MouseMotionListener
{

    public void mouseDragged(MouseEvent e)
    {
    }

    public void mouseMoved(MouseEvent e)
    {
    }

    final PanelToolbar$PanelMenuButtons buttons;
    final PanelToolbar toolbar;

    PanelToolbar$PanelMenuButtons$1(PanelToolbar$PanelMenuButtons paneltoolbarmenubuttons, PanelToolbar toolbar1)
    {
        buttons = paneltoolbarmenubuttons;
        toolbar = toolbar1;
    }
}
