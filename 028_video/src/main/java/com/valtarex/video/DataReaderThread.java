/*
 * Runs a background thread that reads data units from the session's packet reader and puts each
 * one into a queue for other threads to consume. The thread starts itself from the constructor and
 * keeps polling while the session reports it is connected. A read failure ends the loop, after the
 * connection is closed or marked down and the session is told the connection was lost.
 */
package com.valtarex.video;

import com.valtarex.lib.debug.Trace;

class DataReaderThread extends Thread
{
    ApplianceSession.DSQueue queue;
    PacketIO2 packetIO;
    final ApplianceSessionAVSP session;
	

    DataReaderThread(ApplianceSessionAVSP session, ApplianceSession.DSQueue queue, PacketIO2 packetIO) 
    {
      super(STRINGS[0]);
      this.session = session;
      this.queue = queue;
      this.packetIO = packetIO;

      // Priority 5 is Thread.NORM_PRIORITY. start() comes last so that run() sees every field
      // already assigned.
      setPriority(5);

      start();
    }

    @Override
    public void run()
    {
      while (ApplianceSessionAVSP.isConnected(this.session))
        try {
          DSData data = this.packetIO.readDSData();
          if (data != null) {
            this.queue.put(data);
          } else {
            try {
              sleep(10L);
            } catch (InterruptedException ignored) {
            }
          }

        }
        catch (Exception e)
        {
          // Logged only while the session still reports connected, so a read that fails after
          // shutdown has begun stays quiet.
          if (ApplianceSessionAVSP.isConnected(this.session)) {
            Trace.logError(STRINGS[1], STRINGS[2] + e.getMessage(), e);
          }

          // Terminating an existing connection is tried first; without one, the flag is cleared
          // directly so every loop that tests isConnected stops too.
          if (ApplianceSessionAVSP.getConnection(this.session) != null) {
            ApplianceSessionAVSP.getConnection(this.session).terminate();
          } else {
            ApplianceSessionAVSP.setConnected(this.session, false);
          }

          ApplianceSessionAVSP.onConnectionLost(this.session);
      	break;
        }
    }

    // Masked strings, unmasked when the class is loaded.
    private static final String[] STRINGS = {decode(prepare("")),
            decode(prepare("")),
            decode(prepare(""))};

    private static char[] prepare(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x63;
        }
        return chars;
    }

    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 49;
                    break;
                case 1:
                    key = 28;
                    break;
                case 2:
                    key = 123;
                    break;
                case 3:
                    key = 6;
                    break;
                default:
                    key = 99;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
