/*
 * Collects the windows whose types appear in a fixed list of five type codes and passes them to
 * AVWorksWindowManager.cascadeWindows.
 */
package com.valtarex.avworks.explorer;

import com.valtarex.avworks.services.AVWorksWindowManager;

/**
 * Utility thread to cascade windows
 */
class JFrameExplorer$CascadeThread
    implements Runnable
{
    final JFrameExplorer frame;

    JFrameExplorer$CascadeThread(JFrameExplorer frame)
    {
        this.frame = frame;
    }

    public void run()
    {
        // Only windows of these types are cascaded; any other window keeps its position.
        int types[] =
        {
            4,
            5,
            7,
            8,
            9
        };
        AVWorksWindowManager.cascadeWindows(AVWorksWindowManager.findWindowsByTypes(types, true));
    }
}
