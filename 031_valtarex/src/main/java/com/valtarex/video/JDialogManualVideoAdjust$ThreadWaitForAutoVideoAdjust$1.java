/*
 * Calls the dialog's _access$600 with false on the event thread, queued just before the
 * auto-adjust command is sent.
 */
package com.valtarex.video;

final class JDialogManualVideoAdjust$ThreadWaitForAutoVideoAdjust$1
  implements Runnable
{
  final JDialogManualVideoAdjust$ThreadWaitForAutoVideoAdjust thread;

  JDialogManualVideoAdjust$ThreadWaitForAutoVideoAdjust$1(JDialogManualVideoAdjust$ThreadWaitForAutoVideoAdjust thread)
  {
    this.thread = thread;
  }

  public void run()
  {
    JDialogManualVideoAdjust._access$600(this.thread.dialog, false);
  }
}
