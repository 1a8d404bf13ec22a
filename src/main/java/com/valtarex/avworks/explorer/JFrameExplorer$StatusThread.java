/*
 * Sets the status label to a fixed text. setStatus queues it with invokeLater, so the label
 * changes on the event thread.
 */
package com.valtarex.avworks.explorer;

/**
 * Utility thread to change status
 */
class JFrameExplorer$StatusThread
    implements Runnable
{
    final String text;
    final JFrameExplorer frame;

    JFrameExplorer$StatusThread(JFrameExplorer frame, String text)
    {
        this.frame = frame;
        this.text = text;
    }

    public void run()
    {
        frame.statusLabel.setText(text);
    }
}
