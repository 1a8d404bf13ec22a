/*
 * Waits for a delay read from the session, then sends one mouse-data packet with the session's
 * current coordinate pair, unless that pair equals the pair last sent. A buffer from one session
 * queue is filled by PacketProtocolAERP and handed to another queue with putData. Afterwards the
 * send time is stamped, the current pair is copied into the last-sent pair, and a session field is
 * set to null, which the early return does too.
 */
package com.valtarex.video;

import java.io.IOException;

class ApplianceSessionAERP$2 implements Runnable {

   private final ApplianceSessionAERP session;

   ApplianceSessionAERP$2(ApplianceSessionAERP session) {
      this.session = session;
   }

   public void run() {
      boolean skipGuards = PanelToolbar.skipGuards;

      // An interrupt only cuts the wait short; the send logic still runs.
      try {
         Thread.sleep(ApplianceSessionAERP._access$300(this.session));
      } catch (InterruptedException e) {
         ;
      }

      if(!skipGuards) {
         // This check is skipped when PanelToolbar.skipGuards is set, so every run then sends.
         if(ApplianceSessionAERP._access$400(this.session) == ApplianceSessionAERP._access$500(this.session) && ApplianceSessionAERP._access$600(this.session) == ApplianceSessionAERP._access$700(this.session)) {
            // pointer has not moved since the last report, nothing to send
            ApplianceSessionAERP._access$1202(this.session, null);
            return;
         }
      }

      try {
         DSData data = ApplianceSessionAERP._access$800(this.session).getData();
         PacketProtocolAERP protocol = new PacketProtocolAERP(data, ApplianceSessionAERP._access$900(this.session));
         // Both coordinates are narrowed to short, so a value outside the 16-bit range wraps; for
         // example, 70000 becomes 4464.
         protocol.setCmdMouseData(data, (short)0, (short)ApplianceSessionAERP._access$400(this.session), (short)ApplianceSessionAERP._access$600(this.session));
         ApplianceSessionAERP._access$1000(this.session).putData(protocol.getData());
      } catch (IOException e) {
         ;
      }

      ApplianceSessionAERP._access$1102(this.session, System.currentTimeMillis());
      ApplianceSessionAERP._access$502(this.session, ApplianceSessionAERP._access$400(this.session));
      ApplianceSessionAERP._access$702(this.session, ApplianceSessionAERP._access$600(this.session));
      ApplianceSessionAERP._access$1202(this.session, null);
   }
}
