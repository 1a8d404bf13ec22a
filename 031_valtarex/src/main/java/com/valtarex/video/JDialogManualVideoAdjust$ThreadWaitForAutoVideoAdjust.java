/*
 * Runs an automatic video adjustment off the event thread: it queues a call to _access$600 with
 * false, sends the auto-adjust command, then polls the dialog's autoAdjustComplete flag. If no
 * completion is seen it sends the video setup command and polls again, and finally queues a
 * runnable that reloads the slider and calls _access$600 with true.
 */
package com.valtarex.video;

import java.io.IOException;

import javax.swing.SwingUtilities;

class JDialogManualVideoAdjust$ThreadWaitForAutoVideoAdjust extends Thread
{
  final JDialogManualVideoAdjust dialog;

  private JDialogManualVideoAdjust$ThreadWaitForAutoVideoAdjust(JDialogManualVideoAdjust dialog)
  {
    this.dialog = dialog;
    start();
  }

  /**
   * The marker argument only selects this constructor and is never read; the thread starts as soon
   * as it is built.
   */
  JDialogManualVideoAdjust$ThreadWaitForAutoVideoAdjust(JDialogManualVideoAdjust dialog, JDialogManualVideoAdjust$1 accessMarker)
  {
    this(dialog);
  }

  public void run()
  {
    int i = PanelToolbar.flag;

    SwingUtilities.invokeLater(new JDialogManualVideoAdjust$ThreadWaitForAutoVideoAdjust$1(this));
    try
    {
      this.dialog.videoSession.cmdAutoAdjustVideo();
    }
    catch (IOException e)
    {
      e.printStackTrace();
    }
    this.dialog.autoAdjustComplete = false;

    // Wait for the auto adjustment to report completion, polling every 100 ms
    int j = 60;
    // j-- is tested before it drops, so a start of 60 allows 61 sleeps, about 6.1 s, unless
    // completion is seen earlier.
    while (!this.dialog.autoAdjustComplete && j-- >= 0)
    {
      try
      {
        sleep(100L);
      }
      catch (InterruptedException e)
      {
        if (i != 0)
          break;
      }
    }

    if (!this.dialog.autoAdjustComplete)
    {
      try
      {
        this.dialog.videoSession.cmdVideoSetup();
      }
      catch (IOException e)
      {
        e.printStackTrace();
      }

      j = 0;
      // The second wait allows at most 50 polls of 100 ms, about 5 s.
      while (!this.dialog.autoAdjustComplete && j++ < 50)
      {
        try
        {
          sleep(100L);
        }
        catch (InterruptedException e)
        {
          if (i != 0)
            break;
        }
      }
    }

    // Queued whether or not completion was seen, so the dialog is always restored.
    SwingUtilities.invokeLater(new JDialogManualVideoAdjust$ThreadWaitForAutoVideoAdjust$2(this));
  }
}
