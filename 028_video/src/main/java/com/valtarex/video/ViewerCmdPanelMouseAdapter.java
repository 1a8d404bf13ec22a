/*
 * Gives keyboard focus to the command panel frame's inner panel on every mouse click, so later key
 * events go there.
 */
package com.valtarex.video;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class ViewerCmdPanelMouseAdapter extends MouseAdapter
{
   ViewerCmdPanelMouseAdapter(JFrameViewerCmdPanel owner)
   {
      this.owner = owner;
   }

   @Override
   public void mouseClicked(MouseEvent e)
   {
      JFrameViewerCmdPanel.getInnerPanel(owner).requestFocusInWindow();
   }

   final JFrameViewerCmdPanel owner;
}
