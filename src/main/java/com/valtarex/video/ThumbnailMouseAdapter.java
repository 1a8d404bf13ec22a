package com.valtarex.video;

import java.awt.event.MouseAdapter;

/**
 * Keeps its thumbnail frame but overrides no handler, so every mouse event gets MouseAdapter's
 * empty default.
 */
final class ThumbnailMouseAdapter extends MouseAdapter
{
   ThumbnailMouseAdapter(JFrameThumbnail owner)
   {
      this.owner = owner;
   }

   final JFrameThumbnail owner;
}
