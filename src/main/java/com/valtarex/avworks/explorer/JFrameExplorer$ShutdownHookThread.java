/*
 * Runs when the JVM shuts down, registered by main, and shuts the database down through
 * AVWorksService. The test and update of the frame's exiting flag happen under exitLock. If
 * exiting is already true and controlFlag is zero, the hook only logs and returns.
 */
package com.valtarex.avworks.explorer;

import com.valtarex.avworks.services.AVWorksService;
import com.valtarex.lib.debug.Trace;

class JFrameExplorer$ShutdownHookThread extends Thread
{

  @Override
  public void run()
  {
    synchronized (frame.exitLock)
    {
      boolean alreadyStarted = frame.exiting;
      // A nonzero controlFlag skips both the exiting test and its update, and the database is shut
      // down regardless.
      if (AbstractTableModelUnitList.controlFlag == 0)
      {
        if (alreadyStarted)
        {
          Trace.logInfo(strings[2], strings[1]);
          return;
        }
        Trace.logInfo(strings[0], strings[7]);
        frame.exiting = true;
      }
    }
    // Runs outside the lock, so the database shutdown does not hold exitLock.
    Trace.logInfo(strings[3], strings[4]);
    AVWorksService.shutdownDBase();
    Trace.logInfo(strings[6], strings[5]);
  }

  final JFrameExplorer frame;
  private static final String strings[];

  JFrameExplorer$ShutdownHookThread(JFrameExplorer explorer)
  {
    super();
    frame = explorer;
  }

  // Decodes the obfuscated log messages.
  static 
  {
    String decoded[] = new String[8];
    String encoded[] = { "", "", "", "", "", "", "", "" };
    for (int i = 0; i < encoded.length; i++)
    {
      char ac[] = encoded[i].toCharArray();
      for (int j = 0; j < ac.length; j++)
      {
        int key;
        switch (j % 5)
        {
          case 0:
            key = 40;
            break;

          case 1:
            key = 84;
            break;

          case 2:
            key = 44;
            break;

          case 3:
            key = 32;
            break;

          default:
            key = 84;
            break;
        }
        ac[j] = (char)(ac[j] ^ key);
      }
      decoded[i] = new String(ac).intern();
    }
    strings = decoded;
  }
}
