package com.valtarex.avworks.explorer;

/**
 * Runs the explorer's operation sequence.
 */
class OperationSequencer
    implements Runnable
{
    final JFrameExplorer frame;

    OperationSequencer(JFrameExplorer frame)
    {
        this.frame = frame;
    }

    public void run()
    {
        frame.performOperations();
    }
}
