/*
 * Mouse listener that keeps the toolbar's idle timestamp current and tracks whether the pointer is
 * over it. Every event restamps the last-shown time, so the hide wait in PanelToolbar$4, which
 * measures idle time from that stamp, starts over.
 */
package com.valtarex.video;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class PanelToolbar$1 extends MouseAdapter
{

    @Override
    public void mouseClicked(MouseEvent e)
    {
        PanelToolbar.setLastShownTime(toolbar, System.currentTimeMillis());
    }

    @Override
    public void mouseEntered(MouseEvent e)
    {
        PanelToolbar.setLastShownTime(toolbar, System.currentTimeMillis());
        // While the mouse-inside flag is true, the hide wait gives up its countdown, so exiting
        // must clear it before hideToolbar runs.
        PanelToolbar.setMouseInside(toolbar, true);
        if(PanelToolbar.isShown(toolbar))
            PanelToolbar.showToolbar(toolbar);
    }

    @Override
    public void mouseExited(MouseEvent e)
    {
        PanelToolbar.setLastShownTime(toolbar, System.currentTimeMillis());
        PanelToolbar.setMouseInside(toolbar, false);
        toolbar.hideToolbar();
    }

    @Override
    public void mousePressed(MouseEvent e)
    {
        PanelToolbar.setLastShownTime(toolbar, System.currentTimeMillis());
    }

    final PanelToolbar toolbar;

    PanelToolbar$1(PanelToolbar toolbar1)
    {
        super();
        toolbar = toolbar1;
    }
}
