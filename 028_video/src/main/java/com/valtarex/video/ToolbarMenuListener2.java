/*
 * Each time the scale menu is selected, this records the selection in the session's persistent
 * data and rebuilds the scale menu's items; cancel and deselect events are ignored.
 */
package com.valtarex.video;

import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;

final class ToolbarMenuListener2 implements MenuListener
{
    public void menuCanceled(MenuEvent menuevent)
    {
    }

    public void menuDeselected(MenuEvent menuevent)
    {
    }

    public void menuSelected(MenuEvent menuevent)
    {
        ApplianceSessionInfo applinfo = this.toolbar.m_applianceSession.getPersistentData();
        applinfo.setScaleMenuSelected(true);
        // The updated info is passed back to the session, so the scale-menu-selected mark is
        // stored before the menu is rebuilt.
        this.toolbar.m_applianceSession.setPersistentData(applinfo);

        PanelToolbarNormal.rebuildScaleMenu(this.toolbar, PanelToolbarNormal.getScaleMenu(this.toolbar));
    }

    ToolbarMenuListener2(PanelToolbarNormal jbean)
    {
        this.toolbar = jbean;
    }

    final PanelToolbarNormal toolbar;
}
