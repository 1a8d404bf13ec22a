package com.valtarex.video;

import com.valtarex.lib.debug.Trace;

/**
 * After a short delay, sends key code 226 to the appliance session if the
 * frame's flag is set, then clears the flag.
 */
class JFrameFullScreen$2 implements Runnable
  {
  private final JFrameFullScreen frame;
  
  JFrameFullScreen$2(JFrameFullScreen frame)
    {
    this.frame = frame;
    }
  
  public void run()
    {
    try
      {
        Thread.sleep(500);
      }
    catch (InterruptedException e)
      {
        // continue without the full delay
      }
    Trace.logInfo(zkmToString(""),
        zkmToString(""));
    boolean win8SwitchActive = JFrameFullScreen._access$300(frame);
    if (PanelToolbar.flowGuard == 0)
      {
        
        if (win8SwitchActive)
          {
            JFrameFullScreen._access$100(frame).cmdKeyPressed(226, true);
            JFrameFullScreen._access$100(frame).cmdKeyPressed(226, true);
            JFrameFullScreen._access$100(frame).cmdKeyReleased(226, true);
          }
        JFrameFullScreen._access$302(frame, false);
      }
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
          case 0: key = 64; break;
          case 1: key = 61; break;
          case 2: key = 4; break;
          case 3: key = 11; break;
          default: key = 78; break;
          }
        chars[i] ^= key;
      }
    return new String(chars);
  }
}
