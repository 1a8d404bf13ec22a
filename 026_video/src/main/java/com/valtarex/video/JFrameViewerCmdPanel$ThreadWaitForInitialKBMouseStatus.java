/*
 * Thread started by its own constructor that checks every 100 ms whether the session from
 * _access$500 has received its initial keyboard/mouse status, storing the still-waiting result
 * through _access$1602. Every 21st pass it resends cmdKBStatusRequest. It ends once status arrives
 * or the session stops running, and applies keyboard locks only if the session is still running.
 */
package com.valtarex.video;

import com.valtarex.lib.debug.Trace;

import java.io.IOException;

class JFrameViewerCmdPanel$ThreadWaitForInitialKBMouseStatus extends Thread
{
  private final JFrameViewerCmdPanel viewer;

  private JFrameViewerCmdPanel$ThreadWaitForInitialKBMouseStatus(JFrameViewerCmdPanel viewer)
  {
    this.viewer = viewer;

    // Starting inside the constructor is safe for viewer because the field is assigned before
    // start(), and start() makes that write visible to run().
    start();
  }

  public void run()
  {
    int kbMouseStatusTimer = 20;
    int flag = PanelToolbar.controlFlag;
    while (true)
    {
      // The negation is stored, so _access$1600 reads true while status has not yet arrived.
      JFrameViewerCmdPanel._access$1602(this.viewer, !JFrameViewerCmdPanel._access$500(this.viewer).isInitialKBMouseStatusReceived());
      boolean waiting = JFrameViewerCmdPanel._access$1600(this.viewer);

      // When controlFlag is nonzero only one check is made: locks are applied if still waiting,
      // and the thread ends.
      if (flag != 0)
      {
        if (waiting)
          this.viewer.setKeyboardLocks();
        return;
      }
      if (waiting)
        try
        {
          sleep(100L);
        }
        catch (InterruptedException e)
        {
        }

      // ask for the status again once the timer runs out
      if (kbMouseStatusTimer-- <= 0)
      {
        try
        {
          // The countdown goes from 20 to 0 and the pass that sees 0 sends, so requests are 21
          // passes apart, about 2.1 s while waiting; an IOException is logged and the timer still
          // resets.
          JFrameViewerCmdPanel._access$500(this.viewer).cmdKBStatusRequest();
        }
        catch (IOException e) {
          Trace.logError(zkmToString(""), e.getMessage(), e);
        }
        kbMouseStatusTimer = 20;
      }

      // Rereads the stored flag, so status that arrived during the sleep is noticed on the next
      // pass.
      if (JFrameViewerCmdPanel._access$1600(this.viewer) && JFrameViewerCmdPanel._access$500(this.viewer).isSessionRunning())
        continue;

      // Locks are applied only for a live session; a session that ended while waiting gets none.
      if (JFrameViewerCmdPanel._access$500(this.viewer).isSessionRunning())
        this.viewer.setKeyboardLocks();
      return;
    }
  }

  /**
   * XOR helper: each char is XORed with one of five constants chosen by index modulo 5.
   */
  private static String zkmToString(String s)
  {
    char[] chars = s.toCharArray();
    int length = chars.length;

    for (int i = 0; i < length; i++)
      switch (i % 5) {
      case 0:
        chars[i] = ((char)(chars[i] ^ 0x17));
        break;
      case 1:
        chars[i] = ((char)(chars[i] ^ 0x78));
        break;
      case 2:
        chars[i] = ((char)(chars[i] ^ 0x38));
        break;
      case 3:
        chars[i] = ((char)(chars[i] ^ 0x4));
        break;
      default:
        chars[i] = ((char)(chars[i] ^ 0x36));
      }

    return new String(chars);
  }

  JFrameViewerCmdPanel$ThreadWaitForInitialKBMouseStatus(JFrameViewerCmdPanel viewer, JFrameViewerCmdPanel$1 ignored) {
    this(viewer);
  }
}
