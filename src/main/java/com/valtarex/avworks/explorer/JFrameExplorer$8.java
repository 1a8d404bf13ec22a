package com.valtarex.avworks.explorer;

import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;

class JMenuView_Adapter
    implements MenuListener
{
    final JFrameExplorer frame;

    JMenuView_Adapter(JFrameExplorer frame)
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
