/*
 * Thread that starts itself when constructed and waits until the session reports that the initial
 * keyboard and mouse status has arrived. Then, if the session is still running, it applies
 * keyboard locks. Each round stores the still-waiting flag through _access$1602 and sleeps 100 ms
 * while waiting. It re-sends a status request periodically, and stops when the status arrives or
 * the session stops running.
 */
package com.valtarex.video;

import com.valtarex.lib.debug.Trace;

import java.io.IOException;

class JFrameViewerCmdPanel$ThreadWaitForInitialKBMouseStatus
  extends Thread
{
  final JFrameViewerCmdPanel viewer;
  private static final String traceSource = decode("");
  
  // Strings are stored XOR-encoded with a repeating five-value key
  private static String decode(String encoded)
  {
    char[] chars = encoded.toCharArray();
    for (int n = 0; n < chars.length; n++)
    {
      int key;
      switch (n % 5)
      {
      case 0:
        key = 25;
        break;
      case 1:
        key = 25;
        break;
      case 2:
        key = 7;
        break;
      case 3:
        key = 30;
        break;
      default:
        key = 105;
      }
      chars[n] = (char)(chars[n] ^ key);
    }
    return new String(chars).intern();
  }
  
  private JFrameViewerCmdPanel$ThreadWaitForInitialKBMouseStatus(JFrameViewerCmdPanel paramJFrameViewerCmdPanel)
  {
    this.viewer = paramJFrameViewerCmdPanel;
    // start() is called inside the constructor, so run can begin before new returns to the caller.
    start();
  }
  
  public void run()
  {
    int countdown = 20;
    do
    {
      JFrameViewerCmdPanel._access$1602(this.viewer, !JFrameViewerCmdPanel._access$500(this.viewer).isInitialKBMouseStatusReceived());
      if (JFrameViewerCmdPanel._access$1600(this.viewer)) {
        try
        {
          sleep(100L);
        }
        catch (InterruptedException localInterruptedException) {}
      }
      // Post-decrement means the test sees 20, 19, down to 0. The request is therefore sent on the
      // 21st round, after about 2.1 s of sleeping, and the counter then resets to 20.
      if (countdown-- <= 0)
      {
        try
        {
          JFrameViewerCmdPanel._access$500(this.viewer).cmdKBStatusRequest();
        }
        catch (IOException localIOException1)
        {
          // A failed request is logged and the wait goes on.
          Trace.logError(traceSource, localIOException1.getMessage(), localIOException1);
        }
        countdown = 20;
      }
    } while ((JFrameViewerCmdPanel._access$1600(this.viewer)) && (JFrameViewerCmdPanel._access$500(this.viewer).isSessionRunning()));
    // If the loop ended because the session stopped, the locks are skipped.
    if (JFrameViewerCmdPanel._access$500(this.viewer).isSessionRunning()) {
      this.viewer.setKeyboardLocks();
    }
  }
  
  JFrameViewerCmdPanel$ThreadWaitForInitialKBMouseStatus(JFrameViewerCmdPanel paramJFrameViewerCmdPanel, JFrameViewerCmdPanel$1 marker)
  {
    this(paramJFrameViewerCmdPanel);
  }
}
