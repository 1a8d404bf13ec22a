package com.valtarex.avworks.explorer;

import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;

class JMenuEdit_Adapter
    implements MenuListener
{
    final JFrameExplorer frame;

    JMenuEdit_Adapter(JFrameExplorer frame)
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
