/*
 * Passes the Edit menu's selection event to the explorer's jMenuEdit_menuSelected; deselecting or
 * cancelling the menu does nothing, so nothing set on selection is undone here.
 */
package com.valtarex.avworks.explorer;

import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;

class JFrameExplorer$MenuListenerEdit
    implements MenuListener
{
    final JFrameExplorer frame;

    JFrameExplorer$MenuListenerEdit(JFrameExplorer frame)
    {
        this.frame = frame;
    }

    public void menuSelected(MenuEvent e)
    {
        frame.jMenuEdit_menuSelected(e);
    }

    public void menuDeselected(MenuEvent e) { }

    public void menuCanceled(MenuEvent e) { }
}
