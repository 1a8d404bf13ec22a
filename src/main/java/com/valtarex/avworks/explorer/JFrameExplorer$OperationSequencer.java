/*
 * Runnable whose run only calls the explorer's performOperations, so that call can be passed
 * wherever a Runnable is expected.
 */
package com.valtarex.avworks.explorer;

/**
 * Runs the explorer's operation sequence.
 */
class JFrameExplorer$OperationSequencer
    implements Runnable
{
    final JFrameExplorer frame;

    JFrameExplorer$OperationSequencer(JFrameExplorer frame)
    {
        this.frame = frame;
    }

    public void run()
    {
        frame.performOperations();
    }
}
