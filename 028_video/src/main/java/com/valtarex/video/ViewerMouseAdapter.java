/*
 * Gives keyboard focus to the viewer frame's panel on every mouse click, so later key events go
 * there.
 */
package com.valtarex.video;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class ViewerMouseAdapter extends MouseAdapter
{
   ViewerMouseAdapter(JFrameViewer owner)
   {
      this.owner = owner;
   }

   @Override
   public void mouseClicked(MouseEvent e)
   {
      JFrameViewer.getViewerPanel(owner).requestFocusInWindow();
   }

   final JFrameViewer owner;
}
