/*
 * Runnable that sends a single release of key code 17 through the panel's command sender.
 */
package com.valtarex.video;

final class CtrlKeyReleaseRunnable implements Runnable {
    final JFrameViewerCmdPanel panel;
    public void run() { JFrameViewerCmdPanel.getCommandSender(panel).cmdKeyReleased(17); }
    CtrlKeyReleaseRunnable(JFrameViewerCmdPanel panel) {
        this.panel = panel;
    }
}
