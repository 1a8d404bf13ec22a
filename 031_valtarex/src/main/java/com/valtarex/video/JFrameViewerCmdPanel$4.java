/*
 * Runnable that sends key code 18 through _access$500 as release, press, release, so the key ends
 * in the released state whatever state it was in before.
 */
package com.valtarex.video;

final class JFrameViewerCmdPanel$4
  implements Runnable
{
  final JFrameViewerCmdPanel viewer;
  
  JFrameViewerCmdPanel$4(JFrameViewerCmdPanel paramJFrameViewerCmdPanel)
  {
    this.viewer = paramJFrameViewerCmdPanel;
  }
  
  public void run()
  {
    JFrameViewerCmdPanel._access$500(this.viewer).cmdKeyReleased(18);
    JFrameViewerCmdPanel._access$500(this.viewer).cmdKeyPressed(18);
    JFrameViewerCmdPanel._access$500(this.viewer).cmdKeyReleased(18);
  }
}
