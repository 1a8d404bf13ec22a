/*
 * Runs a background reader that keeps pulling DSData packets from the packet IO object and puts
 * each non-null one on the shared DSQueue while the session stays active. The constructor starts
 * the thread itself, so the queue and IO object must be usable before it is built. A failure in
 * reading or queueing ends the loop after the session is torn down.
 */
package com.valtarex.video;

import com.valtarex.lib.debug.Trace;

class ApplianceSessionAVSP$ThreadDSDataInput extends Thread
{
  ApplianceSession$DSQueue queue;
  ApplianceSessionAVSP$DSPacketIO packetIO;
  final ApplianceSessionAVSP session;
  
  ApplianceSessionAVSP$ThreadDSDataInput(ApplianceSessionAVSP avsp, ApplianceSession$DSQueue queue, ApplianceSessionAVSP$DSPacketIO pktIO)
  {
    // The thread name comes from the strings table, which the static block fills at class load,
    // before any constructor runs.
    super(strings[2]);
    session = avsp;
    this.queue = queue;
    packetIO = pktIO;
    setPriority(5);
    // run() may begin before the caller gets the object back, so every field is assigned before
    // this call.
    start();
  }
  
  @Override
  public void run() {
    // The flag is read once, so a later change to PanelToolbar.flag does not affect a running
    // reader.
    try { int flag = PanelToolbar.flag; 
      while (session.isActive()) {
        try {
          DSData dSData = packetIO.readDSData();
          if (flag != 0) {
            continue;
          }
          // With flag zero, a packet is queued and the next read follows at once; only a null read
          // falls through to the sleep.
          if (dSData != null) {
            queue.put(dSData);
            if (flag == 0) {
              continue;
            }
          }
          // Nothing was read: wait a little before polling again
          try
          {
            sleep(10L);
          } catch (InterruptedException localInterruptedException3) {}
          continue;
        } 
        catch (Exception ex) {
          // A failure that happens once the session is no longer active is not logged.
          if ((flag == 0) && (session.isActive())) {
            Trace.logError(strings[0], strings[1] + ex.getMessage(), ex);
          }
          
          // The video session is terminated when present; otherwise the session is only marked
          // uninitialized, and cleanup runs in both cases.
          if ((flag == 0) && (session.sessionIAvctVideo != null))
            session.sessionIAvctVideo.terminate();
          else
            session.initialized(false);
          session.cleanup();
        }
        // Reached only from the catch, since every path through the try continues the loop, so an
        // error ends the thread.
        break;
      }
    }
    catch (Throwable localThrowable) {
      throw rethrow(localThrowable);
    }
  }
  
  // Rethrows any throwable without it having to be declared
  private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T
  {
    throw (T) throwable;
  }
  
  private static final String[] strings;
  
  static {
    String[] ss = new String[3];char[] chars = "".toCharArray();
    for (int i = 0; chars.length > i; i++) {
      chars[i] = ((char)(chars[i] ^ (i % 5 != 0 ? i % 5 != 1 ? i % 5 != 2 ? i % 5 != 3 ? '\016' : 'C' : 'e' : '!' : 'P')));
    }
    ss[0] = new String(chars).intern();
    char[] chars1 = "".toCharArray();
    for (int i = 0; chars1.length > i; i++) {
      chars1[i] = ((char)(chars1[i] ^ (i % 5 != 0 ? i % 5 != 1 ? i % 5 != 2 ? i % 5 != 3 ? '\016' : 'C' : 'e' : '!' : 'P')));
    }
    ss[1] = new String(chars1).intern();
    char[] chars2 = "".toCharArray();
    for (int i = 0; chars2.length > i; i++) {
      chars2[i] = ((char)(chars2[i] ^ (i % 5 != 0 ? i % 5 != 1 ? i % 5 != 2 ? i % 5 != 3 ? '\016' : 'C' : 'e' : '!' : 'P')));
    }
    ss[2] = new String(chars2).intern();strings = ss;
  }
}
