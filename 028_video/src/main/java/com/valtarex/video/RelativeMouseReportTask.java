/*
 * Sends the accumulated pointer movement as one relative report after the session delay, then
 * zeroes the accumulator, so each report carries only the motion since the previous one. It uses
 * the session's shared mouse buffer, output queue and flush in the same way as
 * AbsoluteMouseReportTask.
 */
package com.valtarex.video;

import java.io.IOException;

final class RelativeMouseReportTask implements Runnable {
   final ApplianceSessionAVSP session;
   RelativeMouseReportTask(ApplianceSessionAVSP session) {
      this.session = session;
   }

   public void run() {
      try {
         Thread.sleep(ApplianceSessionAVSP.getDelay(
               this.session));
      } catch (InterruptedException e) {
      }
      // With no movement nothing is sent, and this return also skips clearing the worker-thread
      // reference.
      if (ApplianceSessionAVSP.getCurrentX(this.session) == 0 &&
            ApplianceSessionAVSP.getCurrentY(this.session) == 0) {
         return;
      }
      try {
         DSData data = ApplianceSessionAVSP.getMouseDataBuffer(
               this.session).getData();
         MouseCommandPacket packet = new MouseCommandPacket(
               data);
         // Deltas are narrowed to short before packing.
         packet.setCmdMouseDataRelative(data, false, false, false, false,
               false, (short) 0,
               (short) ApplianceSessionAVSP.getCurrentX(
                     this.session),
               (short) ApplianceSessionAVSP.getCurrentY(
                     this.session));
         ApplianceSessionAVSP.getOutputQueue(this.session).put(
               packet.getData());
         ApplianceSessionAVSP.flushOutput(this.session);
      } catch (IOException e) {
      }
      // The reset runs even if sending threw IOException, so that movement is dropped rather than
      // resent.
      ApplianceSessionAVSP.setLastEventTime(this.session,
            System.currentTimeMillis());
      ApplianceSessionAVSP.setCurrentX(this.session, 0);
      ApplianceSessionAVSP.setCurrentY(this.session, 0);
      ApplianceSessionAVSP.setWorkerThread(this.session,
            null);
   }
}
