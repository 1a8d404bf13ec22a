/*
 * Handles the full-screen menu action by starting a new thread that toggles the appliance window's
 * full-screen mode, then flips the full-screen menu item's selection on the calling thread without
 * waiting for the toggle to finish.
 */
package com.valtarex.video;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class FullScreenToggleListener implements ActionListener
{
    public void actionPerformed(ActionEvent _ev)
    {
        (new Thread(new FullScreenToggleTask2(this))).start();
        PanelToolbarNormal.getFullScreenMenuItem(this.toolbar).setSelected(!PanelToolbarNormal.getFullScreenMenuItem(this.toolbar).isSelected());
    }

    FullScreenToggleListener(PanelToolbarNormal jbean)
    {
        super();
        this.toolbar = jbean;
    }

    final PanelToolbarNormal toolbar;
}
