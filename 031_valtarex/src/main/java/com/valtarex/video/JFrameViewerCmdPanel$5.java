/*
 * Runnable that sends one release of key code 17 through the object returned by _access$500, with
 * no press before it.
 */
package com.valtarex.video;

final class JFrameViewerCmdPanel$5
  implements Runnable
{
  final JFrameViewerCmdPanel viewer;
  
  JFrameViewerCmdPanel$5(JFrameViewerCmdPanel paramJFrameViewerCmdPanel)
  {
    this.viewer = paramJFrameViewerCmdPanel;
  }
  
  public void run()
  {
    JFrameViewerCmdPanel._access$500(this.viewer).cmdKeyReleased(17);
  }
}
