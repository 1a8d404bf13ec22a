/*
 * Runnable that waits for the delay returned by _access$300, then sends the two current values
 * (_access$400, _access$600) in a PacketAERP mouse command if either differs from its last-sent
 * copy (_access$500, _access$700). It then updates those copies and the send time, and always
 * clears the session field set through _access$1202.
 */
package com.valtarex.video;

import java.io.IOException;

final class ApplianceSessionAERP$2 implements Runnable
{
  final ApplianceSessionAERP session;
  
  ApplianceSessionAERP$2(ApplianceSessionAERP session)
  {
    this.session = session;
  }
  
  public void run()
  {
    try
    {
      // An interrupt only cuts the wait short; the comparison and send still run.
      Thread.sleep(ApplianceSessionAERP._access$300(this.session));
    }
    catch (InterruptedException localInterruptedException1) {}
    // Only send the pointer position when it changed since the last packet
    if ((ApplianceSessionAERP._access$400(this.session) != ApplianceSessionAERP._access$500(this.session)) || (ApplianceSessionAERP._access$600(this.session) != ApplianceSessionAERP._access$700(this.session)))
    {
      try
      {
        DSData data = ApplianceSessionAERP._access$800(this.session).getData();
        PacketAERP packet = new PacketAERP(data, ApplianceSessionAERP._access$900(this.session));
        
        // Both values are cast to short, so anything outside -32768..32767 wraps instead of being
        // rejected.
        packet.setCmdMouseData(data, (short)0, (short)ApplianceSessionAERP._access$400(this.session), (short)ApplianceSessionAERP._access$600(this.session));
        
        ApplianceSessionAERP._access$1000(this.session).putData(packet.getData());
      }
      catch (IOException localIOException) {}
      // The send time and last-sent copies are updated even when putData failed, so a lost
      // position is not resent unless the values change again.
      ApplianceSessionAERP._access$1102(this.session, System.currentTimeMillis());
      ApplianceSessionAERP._access$502(this.session, ApplianceSessionAERP._access$400(this.session));
      ApplianceSessionAERP._access$702(this.session, ApplianceSessionAERP._access$600(this.session));
    }
    // Runs on both paths, whether or not a packet was sent.
    ApplianceSessionAERP._access$1202(this.session, null);
  }
}
