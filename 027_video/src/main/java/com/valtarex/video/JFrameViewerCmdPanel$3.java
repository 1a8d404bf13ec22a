/*
 * Runs deferred setup for a viewer panel. It waits on the panel's _access$400 check, then copies
 * the session's scaling setting into the window's resizability if asked to, and clears the
 * _access$602 flag. When the session's video encoding type is 1, it also lets the view take video
 * data again and asks for a pane refresh.
 */
package com.valtarex.video;

import com.valtarex.lib.debug.Trace;

import java.io.IOException;

class JFrameViewerCmdPanel$3
  implements Runnable
{
  private final boolean fitToWindow;
  private final JFrameViewerCmdPanel panel;
  
  JFrameViewerCmdPanel$3(JFrameViewerCmdPanel paramJFrameViewerCmdPanel, boolean paramBoolean)
  {
    panel = paramJFrameViewerCmdPanel;fitToWindow = paramBoolean;
  }
  
  public void run()
  {
    boolean skip = PanelToolbar.skipGuards;
    
    int tries = 100;
    int state;
    // Wait up to about ten seconds for the panel to become ready
    while (true)
    {
      if (!JFrameViewerCmdPanel._access$400(panel))
      {
        // Each pass spends one try. After 100 sleeps of 100 ms, state reaches 0 and control falls
        // through to the setup below rather than giving up.
        state = tries;
        tries = state - 1;
        if ((skip) || (skip)) {
          break;
        }
        if (state > 0) {
          try
          {
            Thread.sleep(100L);
            continue;
          }
          catch (InterruptedException localInterruptedException)
          {
            // An interrupted sleep does not cancel the wait; it just uses up that try.
            if (!skip) {
              continue;
            }
          }
        }
      }
      Trace.logInfo(unscramble(""), 
        unscramble(""));
      // From here, state holds the fit-to-window choice, and 1 selects the resizability step
      // below.
      state = fitToWindow ? 1 : 0;
      break;
    }
    ApplianceSession session;
    refresh:
    {
      if (!skip)
      {
        if (state != 0)
        {
          Trace.logInfo(unscramble(""), unscramble(""));
          panel.setResizable(JFrameViewerCmdPanel._access$500(panel).areScalingControlsEnabled());
        }
        JFrameViewerCmdPanel._access$602(panel, false);
        Trace.logInfo(unscramble(""), 
          unscramble(""));
        
        session = JFrameViewerCmdPanel._access$500(panel);
        if (skip) {
          break refresh;
        }
        // state is reused for the encoding type. Only type 1 goes on to resume video and refresh;
        // any other value ends the run.
        state = session.getVideoEncodingType();
      }
      if (state != 1) {
        return;
      }
      
      JFrameViewerCmdPanel._access$000(panel).ignoreVideoData(false);
      Trace.logInfo(unscramble(""), 
        unscramble(""));
      
      session = JFrameViewerCmdPanel._access$500(panel);
    }
    try
    {
      session.cmdRefreshPane();
    }
    catch (IOException localIOException)
    {
      // a failed refresh request is ignored
    }
  }
  
  /**
   * XORs each char with the key entry at its index mod 5, so index 7 uses key[2] (116). An empty
   * input gives an empty result.
   */
  private static String unscramble(String data)
  {
    char[] cdata = data.toCharArray();
    for (int ai = 0; ai < cdata.length; ai++) {
      cdata[ai] = 
        ((char)(cdata[ai] ^ 
        new int[] { 112, 114, 116, 78, 103 }[(ai % 5)]));
    }
    return new String(cdata);
  }
}
