/*
 * Key adapter that keeps a thumbnail frame but overrides no key event methods.
 */
package com.valtarex.video;

import java.awt.event.KeyAdapter;

class JFrameThumbnail$3 extends KeyAdapter
  {
  private final JFrameThumbnail thumbnail;
  
  JFrameThumbnail$3(JFrameThumbnail thumbnail)
    {
    this.thumbnail = thumbnail;
    }

}
