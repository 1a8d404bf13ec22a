/*
 * Mouse listener that restamps the toolbar's last-shown time on enter, exit, press and release,
 * and applies and saves the pin state on a click.
 */
package com.valtarex.video;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class PanelToolbar$7 extends MouseAdapter
{

    @Override
    public void mouseEntered(MouseEvent e)
    {
        PanelToolbar.setLastShownTime(toolbar, System.currentTimeMillis());
    }

    @Override
    public void mouseExited(MouseEvent e)
    {
        PanelToolbar.setLastShownTime(toolbar, System.currentTimeMillis());
    }

    @Override
    public void mousePressed(MouseEvent e)
    {
        PanelToolbar.setLastShownTime(toolbar, System.currentTimeMillis());
    }

    @Override
    public void mouseReleased(MouseEvent e)
    {
        PanelToolbar.setLastShownTime(toolbar, System.currentTimeMillis());
    }

    @Override
    public void mouseClicked(MouseEvent e)
    {
        // While hiding is blocked, the click is ignored completely: the pin state is neither read
        // nor saved.
        if(PanelToolbar.isHidingBlocked(toolbar))
            return;
        // lockedInPlace copies the pin button's selection; the hide wait in PanelToolbar$4
        // abandons its countdown while this is true.
        toolbar.lockedInPlace = toolbar.pinButton.isSelected();
        toolbar.hideToolbar();
        ApplianceSessionInfo sessionInfo;
        // The pin state is saved only when the session has persistent data; a null reference just
        // skips the save.
        if((sessionInfo = toolbar.session.getPersistentDataReference()) != null)
            sessionInfo.setPinPushed(toolbar.lockedInPlace);
    }

    final PanelToolbar toolbar;

    PanelToolbar$7(PanelToolbar toolbar1)
    {
        super();
        toolbar = toolbar1;
    }
}
