/*
 * Runnable whose run only calls the explorer's endBusy, so the busy state can be cleared from a
 * queued task; RunnableBeginBusy does the reverse.
 */
package com.valtarex.avworks.explorer;

/**
 * Clears the explorer's busy state.
 */
class JFrameExplorer$RunnableEndBusy
    implements Runnable
{
    final JFrameExplorer frame;

    JFrameExplorer$RunnableEndBusy(JFrameExplorer frame)
    {
        this.frame = frame;
    }

    public void run()
    {
        frame.endBusy();
    }
}
