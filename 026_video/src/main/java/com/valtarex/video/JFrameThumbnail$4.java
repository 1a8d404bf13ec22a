/*
 * Runnable that, under a wait cursor, disconnects each thumbnail panel and resizes it with the
 * value from _access$000. It then hides the frame, lays out all panels and shows the frame again.
 * When flowGuard is 0, it also restores the frame to Frame.NORMAL if _access$100 returns false. It
 * always ends on the default cursor.
 */
package com.valtarex.video;

import java.awt.Cursor;
import java.awt.Frame;

class JFrameThumbnail$4 implements Runnable
{
  private final JFrameThumbnail thumbnail;
  
  JFrameThumbnail$4(JFrameThumbnail thumbnail)
    {
    this.thumbnail = thumbnail;
    }

  /**
   * Disconnects and resizes every thumbnail panel while the wait cursor is
   * shown, then lays the panels out again.
   */
  public void run()
    {
    int flowState = PanelToolbar.flowGuard;
    thumbnail.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
    int i = 0;
    while (true)
        {
        if (i < thumbnail.thumbnailPanels.length)
            {
            thumbnail.thumbnailPanels[i].disconnect();
            thumbnail.thumbnailPanels[i].sizeThumbnail(JFrameThumbnail._access$000(thumbnail));
            ++i;
            // When flowGuard is nonzero, only the first panel is handled before the loop exits,
            // and the hide, layout and show steps are skipped.
            if (flowState != 0)
                {
                break;
                }
            continue;
            }
        thumbnail.setVisible(false);
        thumbnail.setSizeAndLocationOfPanels(thumbnail.thumbnailPanels.length);
        thumbnail.setVisible(true);
        break;
        }
    JFrameThumbnail localThumbnail = thumbnail;
    if (flowState == 0)
        {
        if (!JFrameThumbnail._access$100(localThumbnail))
            {
            thumbnail.setState(Frame.NORMAL);
            }
        localThumbnail = thumbnail;
        }
    localThumbnail.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
    }
}
