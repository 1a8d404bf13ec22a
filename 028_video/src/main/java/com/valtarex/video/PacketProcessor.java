/*
 * Runs a consumer thread that takes data units from a queue, wraps each in one reused AerpPacket
 * and dispatches on its type byte. Types 2, 3 and 4 update the video at fixed sizes and return the
 * buffer to the available queue. Type 6 goes to handlePacket. Other types are logged with a hex
 * dump and their buffer returned. A NullPointerException or IOException on one packet is logged
 * and skipped, and onThreadExit runs once however run() ends.
 */
package com.valtarex.video;

import com.valtarex.lib.debug.Trace;

import java.io.IOException;

class PacketProcessor extends Thread
{
    private boolean validating = false;
    private ApplianceSession.DSQueue queue;
    private ApplianceSession.DSQueueAvailable availableQueue;
    final TitledWindow session;

    PacketProcessor(TitledWindow session, ApplianceSession.DSQueue queue, ApplianceSession.DSQueueAvailable availableQueue, boolean validating) 
    {
      super(STRINGS[15]);

      this.session = session;
      this.availableQueue = availableQueue;
      this.queue = queue;
      this.validating = validating;

      start();
    }

    @Override
    public void run()
    {
      // A single packet object serves every unit; setData on each pass points it at the new data
      // instead of constructing a new packet.
      AerpPacket packet = new AerpPacket(this.validating);
      try
      {
        DSData data = null;

        while (this.session.isSessionRunning())
        {
          // Drain everything queued before checking the session state again.
          while (this.queue.hasData())
          {
            data = (DSData)this.queue.get();
            packet.setData(data);

            try
            {
              byte type = packet.getPacketType();

              if (this.validating) {
                // When validating, filterPacket decides whether the packet is handled; a false
                // result jumps to the next queued unit via continue.
                if (!TitledWindow.filterPacket(this.session, packet, type)) {
                  continue;
                }
              }

              switch (type)
              {
              case 2:
                // Type 2 fixes the frame at 1024x768, type 3 below at 800x600 and type 4 at
                // 640x480; otherwise the three branches are identical.
                TitledWindow.setResolution(this.session, packet, (short)1024, (short)768);
                TitledWindow.updateVideo(this.session, packet);
                // Pending work is flushed only when the count is positive, and only after the
                // frame has been applied to the video.
                if (TitledWindow.getPendingCount(this.session) > 0)
                  TitledWindow.flushPending(this.session);
                // Hands the buffer back to availableQueue; the type 6 branch does not hand it back
                // here.
                this.availableQueue.putData(packet.getData()); break;
              case 3:
                TitledWindow.setResolution(this.session, packet, (short)800, (short)600);
                TitledWindow.updateVideo(this.session, packet);
                if (TitledWindow.getPendingCount(this.session) > 0)
                  TitledWindow.flushPending(this.session);
                this.availableQueue.putData(packet.getData()); break;
              case 4:
                TitledWindow.setResolution(this.session, packet, (short)640, (short)480);
                TitledWindow.updateVideo(this.session, packet);
                if (TitledWindow.getPendingCount(this.session) > 0)
                  TitledWindow.flushPending(this.session);
                this.availableQueue.putData(packet.getData()); break;
              case 6:
                TitledWindow.handlePacket(this.session, packet); break;
              default:
                Trace.logError(STRINGS[3], STRINGS[1] + packet.getPacketType() + STRINGS[13] + packet.getHeaderLength() + STRINGS[10] + packet.getPacketLength());

                // Hex dump of the first 16 bytes, grouped by four.
                String str = STRINGS[11];
                // A separator goes before bytes 0, 4, 8 and 12. The & 0xFF makes a negative byte
                // unsigned, so byte -1 prints as ff rather than ffffffff.
                for (int i = 0; i < 16; i++)
                {
                  if (i % 4 == 0)
                    str = str + STRINGS[5];
                  str = str + Integer.toHexString(packet.getData(i) & 0xFF) + " ";
                }

                Trace.logInfo(STRINGS[12], STRINGS[6] + str);
                // Unrecognised packets still return their buffer, through put rather than the
                // putData used by the video branches.
                this.availableQueue.put(packet.getData());
              }
            }
            catch (NullPointerException e) {
              Trace.logError(STRINGS[7], e.getMessage(), e);
            }
            catch (IOException e) {
              Trace.logError(STRINGS[8], STRINGS[9] + e.getMessage(), e);
            }
          }

          // Blocks until more data is queued; the session state is then tested again before
          // draining.
          this.queue.waitForData();
        }
      }
      catch (Throwable t)
      {
        Trace.logInfo(STRINGS[2], STRINGS[0]);
        TitledWindow.onThreadExit(this.session);
        throw t;
      }

      Trace.logInfo(STRINGS[4], STRINGS[14]);
      TitledWindow.onThreadExit(this.session);
    }

    // Masked strings, unmasked when the class is loaded.
    private static final String[] STRINGS = {decode(prepare("")),
            decode(prepare("")),
            decode(prepare("")), decode(prepare("")), decode(prepare("")), decode(prepare("")),
            decode(prepare("")), decode(prepare("")),
            decode(prepare("")), decode(prepare("")),
            decode(prepare("")), decode(prepare("")), decode(prepare("")),
            decode(prepare("")),
            decode(prepare("")),
            decode(prepare(""))};

    private static char[] prepare(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x36;
        }
        return chars;
    }

    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 24;
                    break;
                case 1:
                    key = 27;
                    break;
                case 2:
                    key = 86;
                    break;
                case 3:
                    key = 94;
                    break;
                default:
                    key = 54;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
