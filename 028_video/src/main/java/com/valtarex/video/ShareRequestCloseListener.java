package com.valtarex.video;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * This window listener acts on WINDOW_CLOSING by setting the cancel flag in the owner.
 */
final class ShareRequestCloseListener extends WindowAdapter
{
    /**
     * Constructor
     * @param d dialog
     */
    ShareRequestCloseListener(final JDialogWaitingForShareRequest d)
    {
        this.dialog = d;
    }

    /**
     * windowClosing
     * @param e - WindowEvent
     */
    public void windowClosing(WindowEvent e)
    {
        JDialogWaitingForShareRequest.setCancelFlag(dialog, true);
    }

    final JDialogWaitingForShareRequest dialog;
}
