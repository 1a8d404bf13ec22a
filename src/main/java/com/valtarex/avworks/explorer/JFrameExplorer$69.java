package com.valtarex.avworks.explorer;

/**
 * Utility thread to change status
 */
class StatusThread
    implements Runnable
{
    final String text;
    final JFrameExplorer frame;

    StatusThread(JFrameExplorer frame, String text)
    {
        this.frame = frame;
        this.text = text;
    }

    public void run()
    {
        frame.statusLabel.setText(text);
    }
}
