/*
 * Runs a background writer that drains the shared DSQueue, sending each packet through the packet
 * IO object and calling waitForData when the queue is empty, for as long as the session is active.
 * The constructor starts the thread, so queue and IO must be ready first. A write failure is
 * logged, the session is torn down and the thread exits.
 */
package com.valtarex.video;

import com.valtarex.lib.debug.Trace;

class ApplianceSessionAVSP$ThreadDSDataOutput extends Thread
{
  ApplianceSession$DSQueue queue;
  ApplianceSessionAVSP$DSPacketIO packetIO;
  final ApplianceSessionAVSP session;
  
  ApplianceSessionAVSP$ThreadDSDataOutput(ApplianceSessionAVSP avsp, ApplianceSession$DSQueue queue, ApplianceSessionAVSP$DSPacketIO pktIO)
  {
    super(strings[0]);
    session = avsp;
    this.queue = queue;
    packetIO = pktIO;
    setPriority(5);
    start();
  }
  
  @Override
  public void run() {
    // Read once at thread start, so later changes to PanelToolbar.flag are not seen.
    try { int flag = PanelToolbar.flag;
      outer:
      while (session.isActive()) {
        try {
          // With flag zero the inner loop empties the queue before waiting; with a nonzero flag it
          // sends one packet and then rechecks isActive.
          while (queue.hasData())
          {
            DSData dSData = queue.getData();
            try {
              packetIO.writeDSData(dSData);
            } catch (Exception localException1) {
              throw localException1;
            }
            if (flag != 0) {
              continue outer;
            }
          }
          queue.waitForData();
          continue;
        }
        catch (Exception ex)
        {
          // Unlike the reader, this logs even when the session is already inactive.
          Trace.logError(strings[1], strings[2] + ex.getMessage(), ex);
          
          // With flag zero both terminate and initialized(false) run, where the reader does only
          // one of them; cleanup runs either way.
          if (flag == 0) {
            if (session.sessionIAvctVideo != null)
              session.sessionIAvctVideo.terminate();
            session.initialized(false);
          }
          session.cleanup();
        }
        // Reached only from the catch, since the try always continues the outer loop.
        break;
      }
    } catch (Throwable localThrowable) { throw rethrow(localThrowable);
    }
  }
  
  // Rethrows any throwable without it having to be declared
  private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T { throw (T) throwable;
  }
  
  private static final String[] strings;
  
  static { String[] ss = new String[3];char[] chars = "".toCharArray();
    for (int i = 0; chars.length > i; i++) {
      chars[i] = ((char)(chars[i] ^ (i % 5 != 0 ? i % 5 != 1 ? i % 5 != 2 ? i % 5 != 3 ? '6' : '\022' : 'P' : '\n' : '1')));
    }
    ss[0] = new String(chars).intern();
    char[] chars1 = "".toCharArray();
    for (int i = 0; chars1.length > i; i++) {
      chars1[i] = ((char)(chars1[i] ^ (i % 5 != 0 ? i % 5 != 1 ? i % 5 != 2 ? i % 5 != 3 ? '6' : '\022' : 'P' : '\n' : '1')));
    }
    ss[1] = new String(chars1).intern();
    char[] chars2 = "".toCharArray();
    for (int i = 0; chars2.length > i; i++) {
      chars2[i] = ((char)(chars2[i] ^ (i % 5 != 0 ? i % 5 != 1 ? i % 5 != 2 ? i % 5 != 3 ? '6' : '\022' : 'P' : '\n' : '1')));
    }
    ss[2] = new String(chars2).intern();strings = ss;
  }
}
