/*
 * Runnable that sends key code 18 through the panel's command sender three times: a release, then
 * a press, then a release, in that fixed order.
 */
package com.valtarex.video;

final class AltKeyTapRunnable implements Runnable {
    final JFrameViewerCmdPanel panel;
    public void run()
  {
    JFrameViewerCmdPanel.getCommandSender(panel).cmdKeyReleased(18);
    JFrameViewerCmdPanel.getCommandSender(panel).cmdKeyPressed(18);
    JFrameViewerCmdPanel.getCommandSender(panel).cmdKeyReleased(18);
  }
    AltKeyTapRunnable(JFrameViewerCmdPanel panel) {
        this.panel = panel;
    }
}
