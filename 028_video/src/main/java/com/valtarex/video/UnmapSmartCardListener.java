/*
 * Starts a new thread that unmaps any smart card the session has mapped, so the unmap call does
 * not run on the thread that delivered the action.
 */
package com.valtarex.video;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class UnmapSmartCardListener implements ActionListener
{
    public void actionPerformed(ActionEvent _ev)
    {
        (new Thread(new UnmapSmartCardTask(this))).start();
    }

    UnmapSmartCardListener(PanelToolbarNormal jbean)
    {
        super();
        this.toolbar = jbean;
    }
    
    final PanelToolbarNormal toolbar;
}
