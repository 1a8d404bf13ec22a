/*
 * Mouse listener for a menu button. Entering sets the button's hovered flag and the toolbar's
 * mouse-inside flag, notifies the button set, repaints and restamps the idle time. Leaving clears
 * both flags. A press opens the button's popup unless it is already visible.
 */
package com.valtarex.video;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class PanelToolbar$MenuButton$1 extends MouseAdapter
{

    @Override
    public void mouseEntered(MouseEvent e)
    {
        button.hovered = true;
        PanelToolbar.setMouseInside(button.toolbar, true);
        button.menuButtons.notifyMouseInMenuButton(button);
        button.repaint();
        PanelToolbar.setLastShownTime(button.toolbar, System.currentTimeMillis());
    }

    @Override
    public void mouseExited(MouseEvent e)
    {
        button.hovered = false;
        PanelToolbar.setMouseInside(button.toolbar, false);
        button.repaint();
        PanelToolbar.setLastShownTime(button.toolbar, System.currentTimeMillis());
    }

    @Override
    public void mousePressed(MouseEvent e)
    {
        // The visibility check keeps a press on an already open menu from calling showMenu again.
        if(!button.popupMenu.isVisible())
            PanelToolbar$MenuButton.showMenuFor(button);
    }

    final PanelToolbar$MenuButton button;
    final PanelToolbar toolbar;

    PanelToolbar$MenuButton$1(PanelToolbar$MenuButton menubutton, PanelToolbar toolbar1)
    {
        super();
        button = menubutton;
        toolbar = toolbar1;
    }
}
