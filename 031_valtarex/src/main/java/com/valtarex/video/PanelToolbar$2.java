/*
 * Motion listener that restamps the toolbar's last-shown time on every pointer move, so simply
 * moving over the toolbar postpones hiding; drags are ignored.
 */
package com.valtarex.video;

import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;

final class PanelToolbar$2
    implements MouseMotionListener
{

    public void mouseDragged(MouseEvent e)
    {
    }

    public void mouseMoved(MouseEvent e)
    {
        PanelToolbar.setLastShownTime(toolbar, System.currentTimeMillis());
    }

    final PanelToolbar toolbar;

    PanelToolbar$2(PanelToolbar toolbar1)
    {
        super();
        toolbar = toolbar1;
    }
}
