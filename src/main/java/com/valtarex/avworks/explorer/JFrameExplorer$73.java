package com.valtarex.avworks.explorer;

import javax.swing.JComponent;

/**
 * Moves focus to the given component.
 */
class AltFTraverser
    implements Runnable
{
    final Object component;
    final JFrameExplorer frame;

    AltFTraverser(JFrameExplorer frame, Object component)
    {
        this.frame = frame;
        this.component = component;
    }

    public void run()
    {
        ((JComponent)component).grabFocus();
    }
}
