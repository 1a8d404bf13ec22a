/*
 * Removes the low-level keyboard hook, then clears the hook marker that windowDeactivated polls to
 * confirm the removal.
 */
package com.valtarex.video;

final class JFrameFullScreen$ApplianceWindowListener$3 implements Runnable
{
    final JFrameFullScreen$ApplianceWindowListener listener;

    JFrameFullScreen$ApplianceWindowListener$3(JFrameFullScreen$ApplianceWindowListener windowListener)
    {
        listener = windowListener;
    }

    public void run()
    {
        JFrameFullScreen._access$800(listener.screen).resetLowLevelKeyboardHook();
        JFrameFullScreen._access$902(listener.screen, false);
    }
}
