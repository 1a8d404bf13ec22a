/*
 * Rescans local drives about every ten seconds while the session reports it is running, calling
 * findDriveChanges on an object obtained from the session. run works in two phases. First a
 * start-up poll waits up to 20 ticks of 100 ms for isSessionRunning. Then a loop waits up to 100
 * ticks while the session stays up before each scan, and ends when the session stops. The
 * constructor does not start the thread, so whoever builds it must call start, and log text comes
 * from the messages table that decode fills when the class loads.
 */
package com.valtarex.vm;

import com.valtarex.lib.debug.Trace;

/**
 * This class checks the list of locally available drives
 * sending any changes to the appliance
 */
class ApplianceSession$ThreadCheckLocalDrives extends Thread
{
    final ApplianceSession session;

    private ApplianceSession$ThreadCheckLocalDrives(ApplianceSession session)
    {
        super();
        this.session = session;
    }

    /**
     * The second argument is ignored; this constructor only lets code elsewhere in the package
     * reach the private one.
     */
    ApplianceSession$ThreadCheckLocalDrives(ApplianceSession session, ApplianceSession$1 marker)
    {
        this(session);
    }

    public void run()
    {
        final int JFVM008RCSID = JFrameVirtualMedia.JFVM008RCSID;
        boolean running;
        // Wait for the session to stabalize before doing anything
        int i = 20;
        while (true)
        {
            if (!session.isSessionRunning())
            {
                // Post-decrement: i counts from 20 down to 1 with a 100 ms sleep on each tick, so
                // start-up waits at most about two seconds; at 0 it falls through to the log and
                // the final running check.
                int remaining = i--;
                if (JFVM008RCSID != 0)
                {
                    running = remaining != 0;
                    break;
                }
                if (remaining > 0)
                {
                    try
                    {
                        Thread.sleep(100);
                        continue;
                    }
                    catch (InterruptedException e)
                    {
                        // An interrupted sleep still uses up a tick, because i was already
                        // decremented.
                        if (JFVM008RCSID == 0)
                            continue;
                    }
                }
            }
            Trace.logInfo(messages[1], messages[5]);
            // Read again because the poll may have ended by running out of ticks rather than by
            // the session starting; false skips the scan loop entirely.
            running = session.isSessionRunning();
            break;
        }

        while (running)
        {
            // Wait for things to settle
            int wait = 100;
            boolean checkDrives;
            boolean logCheck = true;
            while (true)
            {
                if (session.isSessionRunning())
                {
                    // wait restarts at 100 on every outer pass, so with 100 ms sleeps a scan
                    // follows about ten seconds of the session staying up.
                    int remaining = wait--;
                    if (JFVM008RCSID != 0)
                    {
                        checkDrives = remaining != 0;
                        break;
                    }
                    if (remaining > 0)
                    {
                        try
                        {
                            Thread.sleep(100);
                            continue;
                        }
                        catch (InterruptedException e)
                        {
                            if (JFVM008RCSID == 0)
                                continue;
                        }
                    }
                }
                if (JFVM008RCSID != 0)
                {
                    checkDrives = true;
                    logCheck = false;
                }
                else
                {
                    // Reached when the session stopped during the wait or when the 100 ticks ran
                    // out, so a scan happens only if the session is running at this moment.
                    checkDrives = session.isSessionRunning();
                }
                break;
            }

            if (checkDrives)
            {
                if (logCheck)
                    Trace.logInfo(messages[0], messages[3]);
                // The scan is given the value from _access$500 and runs on this thread, so a slow
                // scan delays the start of the next ten-second wait.
                ApplianceSession._access$300(session).findDriveChanges(ApplianceSession._access$500(session));
            }

            if (JFVM008RCSID != 0)
            {
                break;
            }
            running = session.isSessionRunning();
        }

        // Logged once when the scan loop ends, whether or not any scan ran.
        Trace.logInfo(messages[4], messages[2]);
    }

    private static final String messages[];

    static
    {
        String s[] = new String[6];
        s[0] = decode("");
        s[1] = decode("");
        s[2] = decode("");
        s[3] = decode("");
        s[4] = decode("");
        s[5] = decode("");
        messages = s;
    }

    /**
     * XORs each character with one of five keys picked by index mod 5, so positions 0, 5 and 10
     * share a key; applying it twice restores the input, and interning makes equal results share
     * one instance.
     */
    private static String decode(String text)
    {
        char[] chars = text.toCharArray();
        for (int i = 0; i < chars.length; i++)
        {
            int key;
            switch (i % 5)
            {
                case 0:
                    key = 112;
                    break;
                case 1:
                    key = 50;
                    break;
                case 2:
                    key = 20;
                    break;
                case 3:
                    key = 78;
                    break;
                default:
                    key = 4;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
