/*
 * Passes mouse presses and releases on the thumbnail title to the owner's handlers. Clicks, drags
 * and moves fall through to MouseAdapter's empty defaults.
 */
package com.valtarex.video;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class ThumbnailTitleMouseAdapter extends MouseAdapter
{
   ThumbnailTitleMouseAdapter(JPanelApplianceThumbnailTitle owner)
   {
      this.owner = owner;
   }

   @Override
   public void mousePressed(MouseEvent e)
   {
      owner.handleMousePressed(e);
   }

   @Override
   public void mouseReleased(MouseEvent e)
   {
      owner.handleMouseReleased(e);
   }

   final JPanelApplianceThumbnailTitle owner;
}
