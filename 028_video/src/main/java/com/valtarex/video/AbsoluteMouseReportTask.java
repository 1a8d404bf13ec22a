/*
 * Sends one absolute pointer report for the session's current coordinates after a session-defined
 * delay, but only if they differ from the last reported ones. It then records those coordinates as
 * last reported and clears the session's worker-thread reference. All session state is read and
 * written through ApplianceSessionAVSP's static accessors, and the packet bytes go onto the
 * session's output queue, which is then flushed.
 */
package com.valtarex.video;

import java.io.IOException;

final class AbsoluteMouseReportTask implements Runnable {
   final ApplianceSessionAVSP session;
   AbsoluteMouseReportTask(ApplianceSessionAVSP session) {
      this.session = session;
   }

   public void run() {
      try {
         // An interruption only ends the wait early; the position check and report still run.
         Thread.sleep(ApplianceSessionAVSP.getDelay(
               this.session));
      } catch (InterruptedException e) {
      }
      // only report when the pointer moved since the last report
      if (!(ApplianceSessionAVSP.getCurrentX(this.session) ==
            ApplianceSessionAVSP.getLastX(this.session) &&
            ApplianceSessionAVSP.getCurrentY(this.session) ==
                  ApplianceSessionAVSP.getLastY(this.session))) {
         try {
            DSData data = ApplianceSessionAVSP.getMouseDataBuffer(
                  this.session).getData();
            MouseCommandPacket packet = new MouseCommandPacket(
                  data);
            // Coordinates are narrowed to short, so values outside -32768..32767 wrap around.
            packet.setCmdMouseData(data, false, false, false, false, false,
                  (short) 0,
                  (short) ApplianceSessionAVSP.getCurrentX(
                        this.session),
                  (short) ApplianceSessionAVSP.getCurrentY(
                        this.session));
            ApplianceSessionAVSP.getOutputQueue(this.session).put(
                  packet.getData());
            ApplianceSessionAVSP.flushOutput(this.session);
         } catch (IOException e) {
         }
         // This bookkeeping runs even when sending threw IOException, so a failed report is not
         // retried for the same position.
         ApplianceSessionAVSP.setLastEventTime(this.session,
               System.currentTimeMillis());
         ApplianceSessionAVSP.setLastX(this.session,
               ApplianceSessionAVSP.getCurrentX(this.session));
         ApplianceSessionAVSP.setLastY(this.session,
               ApplianceSessionAVSP.getCurrentY(this.session));
      }
      // The worker reference is cleared whether or not a report was sent.
      ApplianceSessionAVSP.setWorkerThread(this.session,
            null);
   }
}
