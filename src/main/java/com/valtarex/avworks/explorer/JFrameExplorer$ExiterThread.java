/*
 * Shuts the application down. The frame's exitLock and exiting flag stop a second run, the frame
 * is marked busy, and the window manager is asked to close every window. If it refuses, busy and
 * exiting are reset and the method returns, leaving the application running. Otherwise it stops
 * listening for broadcast events, polls until no registered windows remain or about eight seconds
 * pass, shuts the service down, hides and disposes the frame, clears the shared instance, and ends
 * the process with status 0. Log text comes from a table decoded once at class load.
 */
package com.valtarex.avworks.explorer;

import com.valtarex.avworks.services.AVWorksEventBroadcaster;
import com.valtarex.avworks.services.AVWorksService;
import com.valtarex.avworks.services.AVWorksWindow;
import com.valtarex.avworks.services.AVWorksWindowManager;
import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionInvalidArgument;

/**
 * Exiting AVWorks shutdown thread
 */
class JFrameExplorer$ExiterThread
    implements Runnable
{
    private static final String[] TEXT =
    {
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
        decode(""),
        decode(""),
        decode(""),
        decode(""),
        decode(""),
        decode(""),
        decode(""),
        decode("")
    };

    final JFrameExplorer frame;

    JFrameExplorer$ExiterThread(JFrameExplorer frame)
    {
        this.frame = frame;
    }

    // Strings are stored XOR-masked with a repeating five-value key
    private static String decode(String s)
    {
        // The key repeats every five positions, so position 5 uses the same value as position 0.
        char[] chars = s.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 71;
                    break;
                case 1:
                    key = 65;
                    break;
                case 2:
                    key = 63;
                    break;
                case 3:
                    key = 12;
                    break;
                default:
                    key = 81;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    public void run()
    {
        // Testing and setting exiting under one lock means a second exit request returns at once
        // instead of closing windows a second time.
        synchronized (frame.exitLock) {
            if (frame.exiting) {
                Trace.logInfo(TEXT[10], TEXT[2]);
                return;
            }

            Trace.logInfo(TEXT[14], TEXT[13]);
            frame.exiting = true;
        }

        Trace.logInfo(TEXT[11], TEXT[0]);

        frame.beginBusy();

        Trace.logInfo(TEXT[12], TEXT[17]);

        // A false result cancels the exit; resetting busy and exiting lets a later exit request
        // run again.
        if (!AVWorksWindowManager.closeAllWindows()) {
            frame.endBusy();
            frame.exiting = false;
            return;
        }

        try {
            // Any ExceptionInvalidArgument from removing the listener is ignored, so shutdown
            // continues.
            AVWorksEventBroadcaster.removeListener(frame.eventListener);
        }
        catch (ExceptionInvalidArgument x) {
            // ignore
        }

        Trace.logInfo(TEXT[8], TEXT[15]);

        int attempts = 0;
        // At most 800 polls of 10 ms each, about 8 seconds; after that shutdown goes on even if
        // registered windows remain.
        while (attempts < 800) {
            try {
                Thread.sleep(10);
            }
            catch (InterruptedException ignore) {
                // ignore
            }
            // Wait until all registered windows are closed
            AVWorksWindow[] windows = AVWorksWindowManager.getRegisteredWindows(true);
            if (windows.length == 0) {
                break;
            }
            attempts++;
        }

        Trace.logInfo(TEXT[1], TEXT[7]);

        Trace.logInfo(TEXT[5], TEXT[6]);
        // The service is shut down only after the wait for the windows to close.
        AVWorksService.shutdown();

        Trace.logInfo(TEXT[4], TEXT[3]);

        // The frame is hidden first so it leaves the desktop before its resources are released.
        frame.setVisible(false);    // remove from desktop immediately
        frame.dispose();            // dispose of window resources
        JFrameExplorer.instance = null;

        Trace.logInfo(TEXT[9], TEXT[16]);
        System.exit(0);
    }
}
