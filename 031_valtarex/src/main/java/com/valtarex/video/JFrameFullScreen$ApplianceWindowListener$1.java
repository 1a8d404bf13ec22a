/*
 * Installs the low-level keyboard hook with the value from _access$700, then sets the hook marker
 * true, which windowActivated polls for.
 */
package com.valtarex.video;

final class JFrameFullScreen$ApplianceWindowListener$1 implements Runnable
{
    final JFrameFullScreen$ApplianceWindowListener listener;

    JFrameFullScreen$ApplianceWindowListener$1(JFrameFullScreen$ApplianceWindowListener windowListener)
    {
        listener = windowListener;
    }

    public void run()
    {
        JFrameFullScreen._access$800(this.listener.screen).setLowLevelKeyboardHook(JFrameFullScreen._access$700(this.listener.screen), false);
        JFrameFullScreen._access$902(this.listener.screen, true);
    }
}
