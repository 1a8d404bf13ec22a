/*
 * Runnable whose run only calls the explorer's beginBusy, so the busy state can be set from a
 * queued task; RunnableEndBusy does the reverse.
 */
package com.valtarex.avworks.explorer;

/**
 * Marks the explorer busy.
 */
class JFrameExplorer$RunnableBeginBusy
    implements Runnable
{
    final JFrameExplorer frame;

    JFrameExplorer$RunnableBeginBusy(JFrameExplorer frame)
    {
        this.frame = frame;
    }

    public void run()
    {
        frame.beginBusy();
    }
}
