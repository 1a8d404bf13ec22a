/*
 * Samples the video session's total received packet count about once per second on a background
 * thread and hands each sample to the Swing event thread, where a runnable shows the change since
 * the previous sample on the dialog's rate bar and label. The thread starts itself from the
 * constructor and keeps sampling while the dialog is displayable. lastPacketCount is shared state:
 * seeded by the constructor, then updated only by those event-thread runnables.
 */
package com.valtarex.video;

import com.valtarex.lib.debug.Trace;

import javax.swing.SwingUtilities;

class JDialogManualVideoAdjust$PerformanceMonitorThread extends Thread
{
  int lastPacketCount = 0;
  final JDialogManualVideoAdjust dialog;
  private static final String[] strings;

  /**
   * Seeding lastPacketCount with the caller's current total makes the first displayed rate a
   * one-interval difference rather than the whole total; the thread is started here, so callers
   * must not call start() again.
   */
  public JDialogManualVideoAdjust$PerformanceMonitorThread(JDialogManualVideoAdjust dialog, int packetCount)
  {
    this.dialog = dialog;
    Trace.logInfo(strings[3], strings[2]);
    this.lastPacketCount = packetCount;
    start();
  }

  public void run()
  {
    int i = PanelToolbar.flag;
    Trace.logInfo(strings[0], strings[1]);
    while (this.dialog.isDisplayable())
    {
      int packets = this.dialog.videoSession.getTotalVideoPacketsReceived();
      // The count is read on this thread but applied through invokeLater, so the Swing components
      // are changed only on the event thread.
      SwingUtilities.invokeLater(new JDialogManualVideoAdjust$PerformanceMonitorThread$1(this, packets));
      try
      {
        // Interruption is ignored, so the loop goes on until the dialog stops being displayable or
        // the flag check below ends it.
        sleep(1000L);
      }
      catch (InterruptedException e)
      {
      }
      // The toolbar flag is read once before the loop; when it is non-zero the thread stops after
      // its first sample.
      if (i != 0)
        break;
    }
  }

  // Log texts are stored XOR-encoded and decoded once at class load
  static
  {
    String[] decoded = new String[4];
    int k;

    char[] chars = "".toCharArray();
    // Each character is XORed with a key picked by its index mod 5, so the five keys repeat along
    // the text; the same loop fills all four entries.
    for (int n = 0; n < chars.length; n++)
    {
      switch (n % 5)
      {
      case 0:
        k = 29;
        break;
      case 1:
        k = 57;
        break;
      case 2:
        k = 66;
        break;
      case 3:
        k = 81;
        break;
      default:
        k = 92;
      }
      chars[n] = ((char)(chars[n] ^ k));
    }
    decoded[0] = new String(chars).intern();

    chars = "".toCharArray();
    for (int n = 0; n < chars.length; n++)
    {
      switch (n % 5)
      {
      case 0:
        k = 29;
        break;
      case 1:
        k = 57;
        break;
      case 2:
        k = 66;
        break;
      case 3:
        k = 81;
        break;
      default:
        k = 92;
      }
      chars[n] = ((char)(chars[n] ^ k));
    }
    decoded[1] = new String(chars).intern();

    chars = "".toCharArray();
    for (int n = 0; n < chars.length; n++)
    {
      switch (n % 5)
      {
      case 0:
        k = 29;
        break;
      case 1:
        k = 57;
        break;
      case 2:
        k = 66;
        break;
      case 3:
        k = 81;
        break;
      default:
        k = 92;
      }
      chars[n] = ((char)(chars[n] ^ k));
    }
    decoded[2] = new String(chars).intern();

    chars = "".toCharArray();
    for (int n = 0; n < chars.length; n++)
    {
      switch (n % 5)
      {
      case 0:
        k = 29;
        break;
      case 1:
        k = 57;
        break;
      case 2:
        k = 66;
        break;
      case 3:
        k = 81;
        break;
      default:
        k = 92;
      }
      chars[n] = ((char)(chars[n] ^ k));
    }
    decoded[3] = new String(chars).intern();

    strings = decoded;
  }
}
