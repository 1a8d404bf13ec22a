/*
 * Passes the View menu's selection event to the explorer's jMenuView_menuSelected; deselecting or
 * cancelling the menu does nothing, so nothing set on selection is undone here.
 */
package com.valtarex.avworks.explorer;

import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;

class JFrameExplorer$MenuListenerView
    implements MenuListener
{
    final JFrameExplorer frame;

    JFrameExplorer$MenuListenerView(JFrameExplorer frame)
    {
        this.frame = frame;
    }

    public void menuSelected(MenuEvent e)
    {
        frame.jMenuView_menuSelected(e);
    }

    public void menuDeselected(MenuEvent e) { }

    public void menuCanceled(MenuEvent e) { }
}
