/*
 * Runs a thread that periodically asks the session's drive finder to look for drive changes while
 * the session is running. It first waits briefly for the session to start. It then repeats a pause
 * of about ten seconds followed by one findDriveChanges call with the session's drive context. The
 * constructor does not call start(), so whoever creates the monitor must start the thread.
 */
package com.valtarex.video;

import com.valtarex.lib.debug.Trace;

class DriveChangeMonitor extends Thread
{
	final ApplianceSessionAVSP session;

	private DriveChangeMonitor(ApplianceSessionAVSP avspSession)
	{
		session = avspSession;
	}
	
	@Override
	public void run()
	{
        	// Wait up to two seconds for the session to start.
        	int cntr = 20;
            // cntr-- is tested only after isSessionRunning() is false, so the count drops only
            // while the session has not started. Twenty polls of 100 ms give the two-second limit;
            // if the session never starts, the main loop below is skipped.
            while (!session.isSessionRunning() && cntr-- > 0) {
                try {
                    Thread.sleep(100);
                } catch (InterruptedException ignored) { }
            }
            Trace.logInfo(STRINGS[5], STRINGS[4]);
            while (session.isSessionRunning())
            {
                // Pause about ten seconds between checks, stopping early if the session ends.
                for (int i = 0; session.isSessionRunning() && i < 100; i++)
                {
                    try {
						// Interrupts are swallowed, so interrupting this thread does not stop it;
						// only the session ending does.
						Thread.sleep(100);
					} catch (InterruptedException ignored) { }                        
                }
                // Checked again because the pause may have ended early on shutdown, which keeps a
                // scan from starting on a stopped session.
                if (session.isSessionRunning())
                {
                    Trace.logInfo(STRINGS[2], STRINGS[3]);
                    ApplianceSessionAVSP.getDriveFinder(session).findDriveChanges(ApplianceSessionAVSP.getDriveContext(session));
                }
            }
            Trace.logInfo(STRINGS[0], STRINGS[1]);
	}

	/* synthetic */ DriveChangeMonitor(ApplianceSessionAVSP avspSession, ResourceMessageRunner accessMarker) {
		this(avspSession);
	}

    // Masked strings, unmasked when the class is loaded.
    private static final String[] STRINGS = {decode(prepare("")),
            decode(prepare("")),
            decode(prepare("")),
            decode(prepare("")),
            decode(prepare("")),
            decode(prepare(""))};

    private static char[] prepare(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x16;
        }
        return chars;
    }

    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 94;
                    break;
                case 1:
                    key = 50;
                    break;
                case 2:
                    key = 71;
                    break;
                case 3:
                    key = 75;
                    break;
                default:
                    key = 22;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
