/*
 * Runnable that only asks the viewer panel of the helper's viewer to reset its low-level keyboard
 * hook.
 */
package com.valtarex.video;

final class KeyboardHookResetRunnable implements Runnable {
    final KeyboardHookHelper owner;
    KeyboardHookResetRunnable(KeyboardHookHelper helper) {
        this.owner = helper;
    }
    public void run()
    {
	JFrameViewer.getViewerPanel(owner.viewer).resetLowLevelKeyboardHook();
    }
}
