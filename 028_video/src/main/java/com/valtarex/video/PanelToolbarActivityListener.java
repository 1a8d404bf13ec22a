package com.valtarex.video;

import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;

/**
 * Toolbar listener
 */
final class PanelToolbarActivityListener implements MouseMotionListener
{
    final PanelToolbar toolbar;

    /**
     * Instantiates a ToolbarActivityListener
     * @param panel The toolbar.
     */
    PanelToolbarActivityListener(PanelToolbar panel)
    {
        toolbar = panel;
    }

    /**
     * Invoked when a mouse button is pressed on a component and then dragged.
     */
    public void mouseDragged(MouseEvent e) {}

    /**
     * Invoked when the mouse cursor has been moved onto a component but no buttons have been pushed.
     */
    @Override
    public void mouseMoved(MouseEvent e)
    {
        PanelToolbar.setLastActivityTime(toolbar, System.currentTimeMillis());
    }
}
