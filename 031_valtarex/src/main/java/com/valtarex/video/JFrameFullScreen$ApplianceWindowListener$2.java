/*
 * Removes the low-level keyboard hook; windowClosed clears the hook marker itself instead of
 * waiting for this.
 */
package com.valtarex.video;

final class JFrameFullScreen$ApplianceWindowListener$2 implements Runnable
{
    final JFrameFullScreen$ApplianceWindowListener listener;

    JFrameFullScreen$ApplianceWindowListener$2(JFrameFullScreen$ApplianceWindowListener windowListener)
    {
        listener = windowListener;
    }

    public void run()
    {
        JFrameFullScreen._access$800(listener.screen).resetLowLevelKeyboardHook();
    }
}
