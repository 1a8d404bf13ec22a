/*
 * Swing action tied to a JFrameViewerCmdPanel whose actionPerformed has an empty body, so firing
 * it changes nothing.
 */
package com.valtarex.video;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class JFrameViewerCmdPanel$2
  extends AbstractAction
{
  final JFrameViewerCmdPanel viewer;
  
  JFrameViewerCmdPanel$2(JFrameViewerCmdPanel paramJFrameViewerCmdPanel)
  {
    this.viewer = paramJFrameViewerCmdPanel;
  }
  
  public void actionPerformed(ActionEvent paramActionEvent) {}
}
