/*
 * Mouse listener that passes enter and exit events to its JButtonTask, which updates its hover
 * state and repaints.
 */
package com.valtarex.lib.gui.components;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Forwards mouse enter and exit events to the task button.
 */
final class JButtonTask$HoverListener extends MouseAdapter
{
    final JButtonTask task;

    JButtonTask$HoverListener(JButtonTask button)
    {
    	super();
        task = button;
    }

    @Override
    public void mouseEntered(MouseEvent event)
    {
        // Sets the button's hover flag and repaints it.
        task.this_mouseEntered(event);
    }

    @Override
    public void mouseExited(MouseEvent event)
    {
        task.this_mouseExited(event);
    }
}
