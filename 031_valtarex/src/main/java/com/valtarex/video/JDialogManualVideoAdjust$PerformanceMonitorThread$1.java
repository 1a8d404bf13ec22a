/*
 * Applies one packet-count sample to the dialog's rate bar and label on the event thread.
 */
package com.valtarex.video;

final class JDialogManualVideoAdjust$PerformanceMonitorThread$1
  implements Runnable
{
  final int packetCount;
  final JDialogManualVideoAdjust$PerformanceMonitorThread thread;

  JDialogManualVideoAdjust$PerformanceMonitorThread$1(JDialogManualVideoAdjust$PerformanceMonitorThread thread, int packetCount)
  {
    this.thread = thread;
    this.packetCount = packetCount;
  }

  public void run()
  {
    // The shown rate is the difference from the previous sample, e.g. 1450 after 1200 shows 250;
    // saving the sample afterwards makes the next run measure only the next interval.
    int delta = this.packetCount - this.thread.lastPacketCount;
    this.thread.dialog.packetRateBar.setValue(delta);
    this.thread.dialog.packetRateLabel.setText(delta + "");
    this.thread.lastPacketCount = this.packetCount;
  }
}
