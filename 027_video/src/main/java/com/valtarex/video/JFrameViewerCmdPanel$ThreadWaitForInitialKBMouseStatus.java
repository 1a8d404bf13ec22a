/*
 * A background thread that starts itself on construction and waits for the session's initial
 * keyboard and mouse status. While waiting, it keeps the panel's _access$1602 flag true, sleeps
 * 100 ms per pass and asks the session for the status again from time to time. Once the status has
 * arrived while the session runs, it applies the panel's keyboard locks and ends.
 */
package com.valtarex.video;

import com.valtarex.lib.debug.Trace;

import java.io.IOException;

class JFrameViewerCmdPanel$ThreadWaitForInitialKBMouseStatus
  extends Thread
{
  private final JFrameViewerCmdPanel panel;
  
  private JFrameViewerCmdPanel$ThreadWaitForInitialKBMouseStatus(JFrameViewerCmdPanel paramJFrameViewerCmdPanel)
  {
    panel = paramJFrameViewerCmdPanel;
    // start() runs after panel is assigned, so run() already sees the panel.
    start();
  }
  
  public void run()
  {
    boolean skip = PanelToolbar.skipGuards;
    
    int countdown = 20;
    while (true)
    {
      // The flag is the inverse of "received", so it reads true while the panel is still waiting.
      JFrameViewerCmdPanel._access$1602(panel, 
        !JFrameViewerCmdPanel._access$500(panel).isInitialKBMouseStatusReceived());
      int value = JFrameViewerCmdPanel._access$1600(panel) ? 1 : 0;
      while (true)
      {
        if (!skip)
        {
          if (value != 0) {
            try
            {
              sleep(100L);
            }
            catch (InterruptedException localInterruptedException) {}
          }
          // Trace: countdown starts at 20, so value runs 20, 19 down to 0 over 21 passes, about
          // 2.1 s of sleeps, before the first request. countdown is then reset to 20.
          value = countdown;
          countdown = value - 1;
        }
        if (!skip)
        {
          // request the status again about every two seconds
          if (value <= 0)
          {
            try
            {
              JFrameViewerCmdPanel._access$500(panel).cmdKBStatusRequest();
            }
            catch (IOException ioexception)
            {
              Trace.logError(unscramble(""), 
                ioexception.getMessage(), ioexception);
            }
            countdown = 20;
          }
          value = JFrameViewerCmdPanel._access$1600(panel) ? 1 : 0;
        }
        if (!skip)
        {
          if ((value != 0) && (JFrameViewerCmdPanel._access$500(panel).isSessionRunning())) {
            break;
          }
          if (skip)
          {
            panel.setKeyboardLocks();
            return;
          }
          value = JFrameViewerCmdPanel._access$500(panel).isSessionRunning() ? 1 : 0;
          if (skip) {
            continue;
          }
        }
        // If the session stopped before the status arrived, the thread exits without touching the
        // keyboard locks.
        if (value == 0) {
          return;
        }
        panel.setKeyboardLocks();
        return;
      }
    }
  }
  
  JFrameViewerCmdPanel$ThreadWaitForInitialKBMouseStatus(JFrameViewerCmdPanel paramJFrameViewerCmdPanel, JFrameViewerCmdPanel$1 param1)
  {
    this(paramJFrameViewerCmdPanel);
  }
  
  private static String unscramble(String plain)
  {
    char[] rpu = plain.toCharArray();
    for (int eos = 0; eos < rpu.length; eos++) {
      rpu[eos] = 
        ((char)(rpu[eos] ^ 
        new int[] { 30, 9, 49, 118, 116 }[(eos % 5)]));
    }
    return new String(rpu);
  }
}
