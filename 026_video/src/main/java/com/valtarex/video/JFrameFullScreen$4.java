/*
 * Runnable that refreshes the full-screen frame from the session's stored settings. It copies the
 * local cursor type into the panel from _access$400, asks the session to align the mouse, and then
 * clears toolbarInitPending and rebuilds the toolbar. Finally it repaints the toolbar and the
 * panel.
 */
package com.valtarex.video;

import com.valtarex.lib.debug.Trace;

import java.io.IOException;

class JFrameFullScreen$4 implements Runnable
  {
  private final JFrameFullScreen frame;
  
  JFrameFullScreen$4(JFrameFullScreen frame)
    {
    this.frame = frame;
    }

  /**
   * Applies the local cursor type, aligns the mouse, rebuilds the toolbar
   * and repaints.
   */
  public void run()
    {
    ApplianceSessionInfo sessionInfo = JFrameFullScreen._access$100(frame)
    .getPersistentDataReference();
    // The cursor type comes from the session's persistent data reference, so the panel follows the
    // stored session setting.
    JFrameFullScreen._access$400(frame).setLocalCursorType(sessionInfo.getLocalCursorType());
    try
      {
        JFrameFullScreen._access$100(frame).cmdMouseAlign();
      }
    catch (IOException ioex)
      {
        // A failed mouse align is only logged, so the toolbar rebuild and the repaints below still
        // run.
        Trace.logError(zkmToString(""), ioex.getMessage(),
            ioex);
      }
    frame.toolbarInitPending = false;
    frame.initToolbar(JFrameFullScreen._access$100(frame));
    JFrameFullScreen localFrame = frame;
    if (PanelToolbar.flowGuard == 0)
      {
        
        // When flowGuard is 0, a null toolbar skips only the toolbar repaint, and the panel is
        // still repainted.
        if (localFrame.toolbar != null)
          {
            frame.toolbar.repaint();
          }
        localFrame = frame;
      }
    JFrameFullScreen._access$400(localFrame).repaint();
    
  }

  /**
   * Decodes a string by XOR with a repeating five-value key.
   */
  private static String zkmToString(String encodedText)
    {
    char[] chars = encodedText.toCharArray();
    int len = chars.length;
    for (int i = 0; i < len; i++)
      {
        int key;
        switch (i % 5)
          {
          case 0: key = 34; break;
          case 1: key = 85; break;
          case 2: key = 102; break;
          case 3: key = 116; break;
          default: key = 116; break;
          }
        chars[i] ^= key;
      }
    return new String(chars);
  }
}
