/*
 * An action whose actionPerformed does nothing; it keeps the frame viewer it was built with but
 * never uses it.
 */
package com.valtarex.video;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * This class performs no action.
 */
final class FrameViewerNoOpAction extends AbstractAction
{
    final JFrameViewer frameViewer;

    FrameViewerNoOpAction(JFrameViewer frameViewer)
    {
        super();
        this.frameViewer = frameViewer;
    }

    public void actionPerformed( ActionEvent e )
    {
        // do nothing
    }
}
