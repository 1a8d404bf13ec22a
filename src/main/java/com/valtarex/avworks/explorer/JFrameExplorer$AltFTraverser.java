/*
 * Stores a component at construction and, when run, casts it to JComponent and calls grabFocus, so
 * the stored object must be a JComponent.
 */
package com.valtarex.avworks.explorer;

import javax.swing.JComponent;

/**
 * Moves focus to the given component.
 */
class JFrameExplorer$AltFTraverser
    implements Runnable
{
    final Object component;
    final JFrameExplorer frame;

    JFrameExplorer$AltFTraverser(JFrameExplorer frame, Object component)
    {
        this.frame = frame;
        this.component = component;
    }

    public void run()
    {
        ((JComponent)component).grabFocus();
    }
}
