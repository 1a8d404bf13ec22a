/*
 * Mouse listener for one JFrameViewerCmdPanel: each click it receives asks the component returned
 * by _access$000 to take keyboard focus in its window.
 */
package com.valtarex.video;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class JFrameViewerCmdPanel$1
  extends MouseAdapter
{
  final JFrameViewerCmdPanel viewer;
  
  JFrameViewerCmdPanel$1(JFrameViewerCmdPanel paramJFrameViewerCmdPanel)
  {
    this.viewer = paramJFrameViewerCmdPanel;
  }
  
  public void mouseClicked(MouseEvent paramMouseEvent)
  {
    JFrameViewerCmdPanel._access$000(this.viewer).requestFocusInWindow();
  }
}
