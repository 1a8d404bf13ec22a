/*
 * Applies a fixed size captured when the toolbar item was built: each click passes the stored
 * width and height, with false, to GuiUtils.setScaling for the panel's session.
 */
package com.valtarex.video;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class PanelToolbarNormal$26 implements ActionListener
{
    final int width;
    final int height;
    final PanelToolbarNormal panel;
    
    PanelToolbarNormal$26(PanelToolbarNormal panel, int width, int height)
    {
        this.panel = panel;
        this.width = width;
        this.height = height;
    }

    public void actionPerformed(ActionEvent e)
    {
    	new GuiUtils().setScaling(panel.session, false, width, height);
    }
    
}
