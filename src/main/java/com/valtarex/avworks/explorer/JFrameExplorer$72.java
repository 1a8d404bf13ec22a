package com.valtarex.avworks.explorer;

/**
 * Clears the explorer's busy state.
 */
class Help_Adapter
    implements Runnable
{
    final JFrameExplorer frame;

    Help_Adapter(JFrameExplorer frame)
    {
        this.frame = frame;
    }

    public void run()
    {
        frame.endBusy();
    }
}
