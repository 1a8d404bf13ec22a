package com.valtarex.video;

import com.valtarex.lib.debug.Trace;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.io.IOException;

/**
 * Interface for focus events.
 *
 * <p> Focus Gained: the ApplianceSession is told that the window has gained
 * focus.</p>
 *
 * <p> Focus Lost: the ApplianceSession is told that the window has lost
 * focus, and the listening window is notified that it was deactivated.</p>
 */
class JFrameFullScreen$1 implements FocusListener
  {
  private final JFrameFullScreen frame;
  
  JFrameFullScreen$1(JFrameFullScreen frame)
    {
    this.frame = frame;
    }
  
  public void focusGained(FocusEvent e)
    {
    ApplianceSession session = JFrameFullScreen._access$100(frame);
    if (PanelToolbar.flowGuard == 0)
      {
        if (session == null)
          {
            return;
          }
        session = JFrameFullScreen._access$100(frame);
      }
    try
      {
        session.cmdFocusControl(true);
      }
    catch (IOException nbex)
      {
        Trace.logError(zkmToString(""), nbex.getMessage(), nbex);
      }
  }
  
  public void focusLost(FocusEvent e)
    {
    JFrameFullScreen localFrame = frame;
    if (PanelToolbar.flowGuard == 0)
      {
        
        if (JFrameFullScreen._access$100(localFrame) != null)
          {
            try
              {
                JFrameFullScreen._access$100(frame).cmdFocusControl(false);
              }
            catch (IOException nbex)
              {
                Trace.logError(zkmToString(""), nbex.getMessage(), nbex);
              }
          }
        localFrame = frame;
      }
    JFrameFullScreen._access$200(localFrame).listeningWindowDeactivated();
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
          case 0: key = 23; break;
          case 1: key = 108; break;
          case 2: key = 17; break;
          case 3: key = 16; break;
          default: key = 78; break;
          }
        chars[i] ^= key;
      }
    return new String(chars);
  }
}
