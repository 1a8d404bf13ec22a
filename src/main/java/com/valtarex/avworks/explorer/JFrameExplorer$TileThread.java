/*
 * Tiles the registered windows whose type is in a fixed list of five type codes.
 * doActionWindowTile runs it on a new thread.
 */
package com.valtarex.avworks.explorer;

import com.valtarex.avworks.services.AVWorksWindowManager;

/**
 * Utility thread to tile windows
 */
class JFrameExplorer$TileThread
    implements Runnable
{
    final JFrameExplorer frame;

    JFrameExplorer$TileThread(JFrameExplorer frame)
    {
        this.frame = frame;
    }

    public void run()
    {
        int types[] =
        {
            4,
            5,
            7,
            8,
            9
        };

        AVWorksWindowManager.tileWindows(AVWorksWindowManager.findWindowsByTypes(types, true));
    }
}
