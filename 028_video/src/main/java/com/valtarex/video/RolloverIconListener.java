/*
 * Swaps a toolbar button's icon as its menu item is armed and disarmed: the rollover icon while
 * the item is armed, and the normal icon otherwise.
 */
package com.valtarex.video;

import javax.swing.JMenuItem;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

final class RolloverIconListener implements ChangeListener
{
    public void stateChanged(ChangeEvent evt)
    {
        JMenuItem jMenuItem = (JMenuItem)evt.getSource();

        if(jMenuItem.isArmed())
        {
            // An armed item with no rollover icon leaves the current icon unchanged.
            if(this.button.m_iconRollover == null)
                return;
            this.button.setIcon(this.button.m_iconRollover);
            // With ApplianceSession.flag nonzero, execution falls through, and the normal icon
            // replaces the rollover icon at once.
            if(ApplianceSession.flag == 0)
                return;
        }
        if(this.button.m_iconNormal != null)
            this.button.setIcon(this.button.m_iconNormal);
    }

    RolloverIconListener(ToolbarButton jbean)
    {
        this.button = jbean;
    }

    final ToolbarButton button;
}
