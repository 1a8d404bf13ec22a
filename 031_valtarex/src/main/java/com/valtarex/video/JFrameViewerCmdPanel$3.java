/*
 * Background task that polls _access$400 on the viewer every 100 ms for up to about ten seconds.
 * After that it optionally resets the frame's resizable flag and clears the flag set through
 * _access$602. For encoding type 1 it then resumes video data and requests a pane refresh. Trace
 * logs each step.
 */
package com.valtarex.video;

import com.valtarex.lib.debug.Trace;

import java.io.IOException;

final class JFrameViewerCmdPanel$3
  implements Runnable
{
  /**
   * When true, run sets resizable to whether scaling controls are enabled.
   */
  final boolean restoreResizable;
  final JFrameViewerCmdPanel viewer;
  private static final String[] strings = {
    decode(""),
    decode(""),
    decode(""),
    decode(""),
    decode(""),
    decode(""),
    decode(""),
    decode("")
  };
  
  // Strings are stored XOR-encoded with a repeating five-value key
  private static String decode(String encoded)
  {
    char[] chars = encoded.toCharArray();
    for (int n = 0; n < chars.length; n++)
    {
      int key;
      // The key is chosen by index mod 5; for example, index 7 gives 7 % 5 = 2 and key 64.
      switch (n % 5)
      {
      case 0:
        key = 29;
        break;
      case 1:
        key = 81;
        break;
      case 2:
        key = 64;
        break;
      case 3:
        key = 56;
        break;
      default:
        key = 107;
      }
      chars[n] = (char)(chars[n] ^ key);
    }
    return new String(chars).intern();
  }
  
  JFrameViewerCmdPanel$3(JFrameViewerCmdPanel paramJFrameViewerCmdPanel, boolean paramBoolean)
  {
    this.viewer = paramJFrameViewerCmdPanel;
    this.restoreResizable = paramBoolean;
  }
  
  public void run()
  {
    // 100 rounds of 100 ms sleeps give a cap of about 10 s. An interrupt still uses up a round,
    // because i is decremented before the sleep.
    int i = 100;
    do
    {
      if (JFrameViewerCmdPanel._access$400(this.viewer)) {
        break;
      }
      try
      {
        i--;
        Thread.sleep(100L);
      }
      catch (InterruptedException localInterruptedException) {}
    } while (i > 0);
    Trace.logInfo(strings[0], strings[1]);
    if (this.restoreResizable)
    {
      Trace.logInfo(strings[4], strings[5]);
      this.viewer.setResizable(JFrameViewerCmdPanel._access$500(this.viewer).areScalingControlsEnabled());
    }
    JFrameViewerCmdPanel._access$602(this.viewer, false);
    Trace.logInfo(strings[2], strings[7]);
    // Only type 1 resumes video data. An IOException from the refresh is ignored, and the flag
    // stays cleared.
    if (JFrameViewerCmdPanel._access$500(this.viewer).getVideoEncodingType() == 1)
    {
      JFrameViewerCmdPanel._access$000(this.viewer).ignoreVideoData(false);
      try
      {
        Trace.logInfo(strings[3], strings[6]);
        JFrameViewerCmdPanel._access$500(this.viewer).cmdRefreshPane();
      }
      catch (IOException localIOException) {}
    }
  }
}
