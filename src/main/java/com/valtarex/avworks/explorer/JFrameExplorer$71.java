package com.valtarex.avworks.explorer;

/**
 * Marks the explorer busy.
 */
class LogViewer_Adapter
    implements Runnable
{
    final JFrameExplorer frame;

    LogViewer_Adapter(JFrameExplorer frame)
    {
        this.frame = frame;
    }

    public void run()
    {
        frame.beginBusy();
    }
}
