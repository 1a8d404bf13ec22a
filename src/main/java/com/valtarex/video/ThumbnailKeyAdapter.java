/*
 * Keeps its thumbnail frame but overrides no handler, so every key event gets KeyAdapter's empty
 * default.
 */
package com.valtarex.video;

import java.awt.event.KeyAdapter;

final class ThumbnailKeyAdapter extends KeyAdapter
{
   ThumbnailKeyAdapter(JFrameThumbnail owner)
   {
      this.owner = owner;
   }

   final JFrameThumbnail owner;
}
