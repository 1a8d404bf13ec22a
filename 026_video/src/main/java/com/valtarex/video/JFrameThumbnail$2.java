/*
 * Mouse adapter that keeps a thumbnail frame but overrides no event methods.
 */
package com.valtarex.video;

import java.awt.event.MouseAdapter;

class JFrameThumbnail$2 extends MouseAdapter
  {
  private final JFrameThumbnail thumbnail;
  
  JFrameThumbnail$2(JFrameThumbnail thumbnail)
    {
    this.thumbnail = thumbnail;
  }
}
