/*
 * Runs as a Runnable that polls _access$400 on the viewer and then finishes the viewer's setup,
 * proceeding whether that check turns true or the 100 polls run out. It may set the frame's
 * resizability from areScalingControlsEnabled, then calls _access$602 with false, and when
 * getVideoEncodingType returns 1 it accepts video data again and asks for a pane refresh. The
 * variable state is reused three times: first the countdown, then the resize choice, then the
 * encoding type. The final check reads whichever value was set last.
 */
package com.valtarex.video;

import com.valtarex.lib.debug.Trace;

import java.io.IOException;

class JFrameViewerCmdPanel$3 implements Runnable
{
  /**
   * Set by the creator; when true, resizability is refreshed once waiting ends.
   */
  private final boolean resizeOnReady;

  private final JFrameViewerCmdPanel viewer;

  JFrameViewerCmdPanel$3(JFrameViewerCmdPanel viewer, boolean resizeOnReady)
  {
    this.viewer = viewer;
    this.resizeOnReady = resizeOnReady;
  }

  public void run()
  {
    // Read once, so a later change to controlFlag has no effect on this run; when nonzero and
    // _access$400 is false, the loop breaks with state at 100 and the method returns.
    int flag = PanelToolbar.controlFlag;
    int waitCount = 100;
    int state;
    // wait up to 100 polls of 100 ms for the viewer to become ready
    while (true)
    {
      if (!JFrameViewerCmdPanel._access$400(this.viewer))
      {
        // Post-decrement: the 100th poll sees 1 and sleeps, and the next sees 0 and falls through
        // to the ready path, so a timeout after about 10 s is handled like readiness.
        state = waitCount--;
        if (flag != 0)
          break;
        if (state > 0)
        {
          try
          {
            // An interrupt is ignored and polling simply goes on.
            Thread.sleep(100L);
          }
          catch (InterruptedException e)
          {
          }
          continue;
        }
      }
      Trace.logInfo(zkmToString(""), zkmToString(""));
      // From here state holds the resize choice as 1 or 0.
      state = this.resizeOnReady ? 1 : 0;
      break;
    }

    if (flag == 0)
    {
      if (state != 0)
      {
        Trace.logInfo(zkmToString(""), zkmToString(""));

        this.viewer.setResizable(JFrameViewerCmdPanel._access$500(this.viewer).areScalingControlsEnabled());
      }

      JFrameViewerCmdPanel._access$602(this.viewer, false);

      Trace.logInfo(zkmToString(""), zkmToString(""));

      // The encoding type replaces state, and only the value 1 reaches the code below.
      state = JFrameViewerCmdPanel._access$500(this.viewer).getVideoEncodingType();
    }

    if (state != 1)
      return;

    // Stops ignoring video data before the refresh is requested; an IOException from the request
    // is swallowed.
    JFrameViewerCmdPanel._access$000(this.viewer).ignoreVideoData(false);

    try
    {
      Trace.logInfo(zkmToString(""), zkmToString(""));

      JFrameViewerCmdPanel._access$500(this.viewer).cmdRefreshPane();
    }
    catch (IOException e)
    {
    }
  }

  /**
   * Returns a copy of s with each char XORed by one of five constants picked by its index modulo
   * 5; applying it twice returns the input.
   */
  private static String zkmToString(String s)
  {
    char[] chars = s.toCharArray();
    int length = chars.length;

    for (int i = 0; i < length; i++)
      switch (i % 5)
      {
      case 0:
        chars[i] = ((char)(chars[i] ^ 0x2E));
        break;
      case 1:
        chars[i] = ((char)(chars[i] ^ 0xE));
        break;
      case 2:
        chars[i] = ((char)(chars[i] ^ 0x6C));
        break;
      case 3:
        chars[i] = ((char)(chars[i] ^ 0x72));
        break;
      default:
        chars[i] = ((char)(chars[i] ^ 0x7F));
      }

    return new String(chars);
  }
}
