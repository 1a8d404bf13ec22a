/*
 * Mouse listener for the menu-button area that mirrors PanelToolbar$1 through buttons.toolbar.
 * Every event restamps the idle time, entering calls showToolbar when the shown flag is set, and
 * leaving calls hideToolbar. Unlike PanelToolbar$1, it never changes the mouse-inside flag; the
 * individual menu buttons set that flag in their own listener.
 */
package com.valtarex.video;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class PanelToolbar$PanelMenuButtons$2 extends MouseAdapter
{

    @Override
    public void mouseClicked(MouseEvent e)
    {
        PanelToolbar.setLastShownTime(buttons.toolbar, System.currentTimeMillis());
    }

    @Override
    public void mouseEntered(MouseEvent e)
    {
        PanelToolbar.setLastShownTime(buttons.toolbar, System.currentTimeMillis());
        if(PanelToolbar.isShown(buttons.toolbar))
            PanelToolbar.showToolbar(buttons.toolbar);
    }

    @Override
    public void mouseExited(MouseEvent e)
    {
        PanelToolbar.setLastShownTime(buttons.toolbar, System.currentTimeMillis());
        buttons.toolbar.hideToolbar();
    }

    @Override
    public void mousePressed(MouseEvent e)
    {
        PanelToolbar.setLastShownTime(buttons.toolbar, System.currentTimeMillis());
    }

    final PanelToolbar$PanelMenuButtons buttons;
    final PanelToolbar toolbar;

    PanelToolbar$PanelMenuButtons$2(PanelToolbar$PanelMenuButtons paneltoolbarmenubuttons, PanelToolbar toolbar1)
    {
        super();
        buttons = paneltoolbarmenubuttons;
        toolbar = toolbar1;
    }
}
