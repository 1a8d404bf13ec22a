/*
 * Runs a sending thread that takes queued DSData items and writes them to the session's packet IO
 * until the session's _access$1400 flag turns false. When _access$1800 is true, an item is sent
 * through the reusable packet, and any further queued items are first packed into one combined
 * packet. Once a sent packet carries a sequence number, the next send waits until _access$2500
 * equals it, resending the last packet after a timeout and forcing the value forward after
 * _access$2400 resends. An IOException shuts the session down and ends the thread.
 */
package com.valtarex.video;

import com.valtarex.lib.debug.Trace;

import java.io.IOException;

class ApplianceSessionAERP$ThreadDSDataOutput extends Thread
{
  ApplianceSession$DSQueue queue;

  ApplianceSessionAERP$DSPacketIO packetIO;

  /**
   * Reused for every send, so the resend path reads from it the data of the last packet sent.
   */
  PacketAERP packet;

  PacketAERP combinedPacket;

  byte[] buffer;

  /**
   * Millisecond clock truncated to int, set after each send; the resend timeout is measured from
   * it.
   */
  int lastTime;

  final ApplianceSessionAERP session;

  private static final String[] strings;

  static
  {
    strings = new String[] {
        decode(""),
        decode(""),
        decode(""),
        decode(""),
        decode(""),
        decode(""),
        decode(""),
        decode(""),
        decode(""),
        decode(""),
        decode("")
    };
  }

  // strings are stored XOR-encoded with a five-value key
  private static String decode(String encoded)
  {
    char[] chars = encoded.toCharArray();
    // The key cycles with the index modulo 5, so for example index 7 gives 7 % 5 = 2 and is XORed
    // with the third key.
    for (int n = 0; n < chars.length; n++) {
      int key;
      switch (n % 5) {
        case 0:
          key = 121;
          break;
        case 1:
          key = 47;
          break;
        case 2:
          key = 80;
          break;
        case 3:
          key = 85;
          break;
        default:
          key = 98;
          break;
      }
      chars[n] = (char) (chars[n] ^ key);
    }
    return new String(chars).intern();
  }

  ApplianceSessionAERP$ThreadDSDataOutput(ApplianceSessionAERP session, ApplianceSession$DSQueue queue, ApplianceSessionAERP$DSPacketIO packetIO)
  {
    super(strings[0]);
    this.session = session;

    this.buffer = new byte[ApplianceSessionAERP._access$2200(this.session)];
    this.lastTime = 0;
    this.queue = queue;
    this.packetIO = packetIO;

    packet = new PacketAERP(new DSData(8, 0), ApplianceSessionAERP._access$900(session));
    combinedPacket = new PacketAERP(ApplianceSessionAERP._access$900(session));

    // Called last, so that run sees every field already assigned.
    start();
  }

  @Override
  public void run()
  {
    // Counts resends since the last sequenced packet; seqNumberLastCombined holds the sequence
    // number whose acknowledgement is awaited.
    int numOfpacket = 0;
    int seqNumberLastCombined = 0;

    while (ApplianceSessionAERP._access$1400(session)) {
      try {
        while (queue.hasData()) {
          // resend or resynchronise until the acknowledged sequence number matches
          while (ApplianceSessionAERP._access$2300(session)) {
            int elapsed = (int) System.currentTimeMillis() - lastTime;

            // After _access$2400 resends, the acknowledged value is set one past _access$2500 and
            // the wait flag is cleared, which ends this loop.
            if (numOfpacket == ApplianceSessionAERP._access$2400()) {
              Trace.logInfo(strings[10], strings[4]
                  + ApplianceSessionAERP._access$2500(session));

              // pretend that the last packet was acknowledged
              ApplianceSessionAERP._access$2600(session,
                  ApplianceSessionAERP._access$2500(session) + 1);

              ApplianceSessionAERP._access$2700(session, false);
            }
            else if (elapsed > ApplianceSessionAERP._access$2800()) {
              Trace.logInfo(strings[3], strings[5]
                  + ApplianceSessionAERP._access$2500(session) + strings[6]
                  + elapsed + strings[7]
                  + packet.getPacketType());

              // Copies the last packet's bytes into the pooled combining data and writes that,
              // then pauses 50 ms before checking again.
              DSData data = packet.getData();
              DSData combiningData = ApplianceSessionAERP._access$800(session).getData();

              combiningData.setData(data.getData());

              ApplianceSessionAERP$DSPacketIO._access$3000(ApplianceSessionAERP._access$2900(session), combiningData);

              lastTime = (int) System.currentTimeMillis();

              numOfpacket++;

              try {
                Thread.sleep(50);
              }
              catch (Exception e) {
              }
            }

            // Leaves the wait as soon as the session's value matches the sequence number recorded
            // at send time.
            if (seqNumberLastCombined == ApplianceSessionAERP._access$2500(session)) {
              break;
            }
          }

          DSData data = queue.getData();

          // With only one item queued, no combining happens and that item goes into the packet
          // unchanged.
          if (ApplianceSessionAERP._access$1800(session)) {
            // see if we can add more packets
            if (queue.hasData()) {
              DSData combiningData = ApplianceSessionAERP._access$800(session).getData();
              byte[] combiningDataBytes = combiningData.getData();

              // add the packet as is, after the first 8 bytes
              int dataUsed = 8;
              System.arraycopy(data.getData(), 0, combiningDataBytes, dataUsed, data.getUsedLength());
              // The first item starts at offset 8, so 30 bytes give dataUsed = 38. Further items
              // are appended only while dataUsed is under _access$2200 minus 120. That check comes
              // before each copy, so the last item may reach into those 120 bytes.
              dataUsed += data.getUsedLength();

              // return the data to the pool
              ApplianceSessionAERP._access$800(session).putData(data);

              // add as much packets as we can
              while (queue.hasData() && dataUsed < (ApplianceSessionAERP._access$2200(session) - 120)) {
                data = queue.getData();
                System.arraycopy(data.getData(), 0, combiningDataBytes, dataUsed, data.getUsedLength());
                dataUsed += data.getUsedLength();

                // return the data to the pool
                ApplianceSessionAERP._access$800(session).putData(data);
              }

              // set combined data
              combiningData.setData(combiningDataBytes);

              // set DSData in packet class to get combined command packet
              combinedPacket.setCombinedCommand(combiningData, dataUsed);
              // From here on, data refers to the combined packet's bytes, not the pooled item.
              data = combinedPacket.getData();
            }

            // set the data that we have to send
            packet.setData(data);

            boolean containsAckRequest = ApplianceSessionAERP._access$900(session);

            // The packet goes to _access$3100 before being written.
            if (containsAckRequest) {
              ApplianceSessionAERP._access$3100(session, packet);
            }

            // Arms the wait for the next pass, records the sequence number to match and resets the
            // resend count.
            if (ApplianceSessionAERP._access$3200(session) != -1 && packet.isSeqNumSentSet()) {
              ApplianceSessionAERP._access$2700(session, true);
              seqNumberLastCombined = ApplianceSessionAERP._access$3200(session);
              numOfpacket = 0;
            }

            ApplianceSessionAERP$DSPacketIO._access$3000(ApplianceSessionAERP._access$2900(session), packet.getData());
          }
          else {
            ApplianceSessionAERP$DSPacketIO._access$3000(ApplianceSessionAERP._access$2900(session), data);
          }

          // Timed from the write, so a resend can only come after _access$2800 ms have passed
          // without a new send.
          lastTime = (int) System.currentTimeMillis();
        }

        // Blocks once the queue is empty, until more data arrives.
        queue.waitForData();
      }
      catch (IOException e) {
        Trace.logError(strings[8], strings[2]
            + e.getMessage(), e);

        // Terminates the session through _access$000 when it is non-null, otherwise calls
        // _access$2000 with false; either way _access$2100 follows and the thread exits.
        if (ApplianceSessionAERP._access$000(session) != null) {
          ApplianceSessionAERP._access$000(session).terminate();
        }
        else {
          ApplianceSessionAERP._access$2000(session, false);
        }

        ApplianceSessionAERP._access$2100(session);
        break;
      }
    }
    Trace.logInfo(strings[1], strings[9]);
  }
}
