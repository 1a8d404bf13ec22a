/*
 * Runs a background scanner that visits each thumbnail panel of a JFrameThumbnail in turn,
 * connects it to its appliance, holds it for a rescan delay, disconnects it and waits before
 * moving to the next panel. On the first full pass, a login status of 1 or 2 brings up a modal
 * login dialog, and accepted credentials are copied to every panel with the same IP address.
 * Pausing the frame stretches both waits without counting paused seconds. Once the frame stops
 * being alive or starts closing, the thread terminates all panels, disposes the frame and clears
 * its own running flag.
 */
package com.valtarex.video;

import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionConstructorFailed;
import com.valtarex.lib.gui.dialogs.JDialogLogin;
import com.valtarex.lib.gui.dialogs.Message;
import com.valtarex.lib.util.CachedCredentials;
import com.valtarex.lib.util.UsernamePassword;

import java.text.MessageFormat;

/**
 * Starts itself from the constructor, so creating an instance is enough to begin scanning.
 */
class ThreadScan extends Thread
{
    /**
     * Reference to the thumbnail frame.
     */
    JFrameThumbnail frame;

    /**
     * Running flag.
     */
    boolean running;

    /**
     * Indicates if a rescan is pending.
     */
    boolean rescanPending;

    /**
     * Index of the thumbnail panel to scan.
     */
    int index;

    /**
     * Constructor. Creates and starts the Scanning thread.
     */
    public ThreadScan(JFrameThumbnail frame)
    {
        // start() is called only after frame is assigned, so run() always sees the frame
        // reference.
        super(decode(""));
        this.frame = frame;
        start();
    }

    /**
     * The main running loop of the thread. Handles all of the appliance scanning
     * activity.
     */
    public void run()
    {
        boolean doLogin = true;
        AVSPStatus vdLoginStatus = new AVSPStatus();

        // Set when the loop begins and cleared only after the frame has been disposed, so it reads
        // true for the whole scan and cleanup.
        running = true;
        // Re-checked once per panel, so a closing frame is noticed only after the current panel's
        // waits end.
        while (frame.isAlive() && !frame.isClosing())
        {
            boolean loginViaDialog = false;
            // This class only ever clears the flag; it is read during a pause to trigger one
            // reconnect.
            rescanPending = false;
            DSPath dsp = frame.thumbnailTitles[index].getDSPathInteractiveSession();
            // Skips the panel when scanning is disabled for it or it already has an interactive
            // session path; index still advances below.
            if (!frame.thumbnailTitles[index].isScanEnabled() || dsp != null)
            {
                Trace.logInfo(
                        decode(""),
                        decode("") + frame.thumbnailTitles[index].isScanEnabled()
                                + decode("")
                                + (dsp != null));
            }
            else
            {
                // Repeats connect-and-login for the same panel until the status is no longer 1 or
                // 2, the dialog is cancelled, or login prompting is off.
                while (true)
                {
                    Trace
                            .logInfo(decode(""),
                                    decode(""));

                    // The login status checked next is read from vdLoginStatus after this call;
                    // the same status object is reused for every panel.
                    frame.thumbnailTitles[index].connectAppliance(true, vdLoginStatus);

                    if ((doLogin)
                            && ((vdLoginStatus.getLoginStatus() == 2)
                            || (vdLoginStatus.getLoginStatus() == 1)))
                    {
                        try
                        {
                            // Holding JFrameThumbnail.loginLock keeps this dialog sequence from
                            // overlapping any other code that locks on it.
                            synchronized (JFrameThumbnail.loginLock)
                            {
                                boolean reenterCredentials = false;

                                // Only when getUCC() is true on the first path is the invitation
                                // shown and the credentials cached globally below.
                                if (frame.thumbnailTitles[index].getFirstDSPath().getUCC())
                                {
                                    Object[] argv = new Object[1];
                                    argv[0] = frame.thumbnailTitles[index].getServerName();
                                    String inviteMsg = MessageFormat.format(
                                            JFrameThumbnail.resources
                                                    .getString(decode("")),
                                            argv);
                                    Message.show(frame, inviteMsg);
                                }

                                JDialogLogin dlgLogin = new JDialogLogin(frame,
                                        JFrameThumbnail.resources
                                                .getString(decode("")),
                                        frame.thumbnailTitles[index].getUserCredentials());

                                // Modal, so setVisible blocks until the dialog closes, which must
                                // happen before wasOkPressed is checked.
                                dlgLogin.setModal(true);
                                dlgLogin.setVisible(true);

                                // If OK, call the connect method

                                if (dlgLogin.wasOkPressed())
                                {
                                    reenterCredentials = true;
                                }

                                if (reenterCredentials)
                                {
                                    // Credentials are read back from the panel after OK rather
                                    // than taken from the dialog.
                                    UsernamePassword up = frame.thumbnailTitles[index]
                                            .getUserCredentials();
                                    String ServerIPAddr = frame.thumbnailTitles[index]
                                            .getIPAddress();

                                    // Remember credentials..

                                    frame.userCredentials = up;
                                    if (frame.thumbnailTitles[index].getFirstDSPath().getUCC())
                                    {
                                        CachedCredentials.setCredentials(
                                                frame.userCredentials);
                                    }

                                    // Also, set the credentials on candidate
                                    // appliances that have the same IP address.

                                    for (int i = 0; i < frame.thumbnailTitles.length; i++)
                                    {
                                        // Exact string match on IP address, so the current panel
                                        // is included, and other panels sharing the address skip
                                        // their own login prompt.
                                        if (frame.thumbnailTitles[i].getIPAddress().compareTo(ServerIPAddr) == 0)
                                        {
                                            frame.thumbnailTitles[i]
                                                    .setUserCredentials(up, true);
                                        }
                                    }
                                }
                                else
                                {
                                    // Cancelling sets this flag, which ends the retry loop and
                                    // also skips the rescan delay and disconnect for this panel.
                                    loginViaDialog = true;
                                }
                            }
                        }
                        catch (ExceptionConstructorFailed ex)
                        {
                            Trace.logError(decode(""), ex
                                    .getMessage(),
                                    ex);
                            // A dialog that cannot be built is handled the same way as a cancelled
                            // one.
                            loginViaDialog = true;
                        }
                    }

                    // Connect again unless the login dialog was cancelled
                    if (!loginViaDialog && doLogin
                            && ((vdLoginStatus.getLoginStatus() == 2)
                            || (vdLoginStatus.getLoginStatus() == 1)))
                    {
                        continue;
                    }
                    // Reached when login succeeded, was cancelled, or prompting is off after the
                    // first full pass.
                    break;
                }

                if (!loginViaDialog)
                {
                    try
                    {
                        Trace.logInfo(decode(""),decode("")+frame.rescanDelay);
                        // Counts only unpaused seconds: with rescanDelay 3 and two paused seconds,
                        // the decrement below makes the loop sleep about five seconds.
                        for (int i = 0; i < frame.rescanDelay; i++)
                        {
                            if (!frame.isAlive())
                            {
                                Trace.logInfo(decode(""),decode(""));
                                break;
                            }
                            Thread.sleep(1000);

                            if (frame.isScanPaused())
                            {
                                // while paused, reconnect once if a rescan
                                // is pending..
                                if (rescanPending)
                                {
                                    // While paused, a pending rescan triggers one reconnect, and
                                    // the flag is then cleared so it isn't repeated every second.
                                    frame.thumbnailTitles[index]
                                            .connectAppliance(true, vdLoginStatus);
                                    rescanPending = false;
                                }
                                i--;
                            }
                        }
                        Trace.logInfo(decode(""),decode("")+frame.rescanDelay);
                    }
                    catch (InterruptedException ex)
                    {
                    }

                    // Disconnects after the hold so that only one panel stays connected at a time.
                    if (frame.thumbnailTitles[index].isConnectedForThumbnail())
                    {
                        Trace.logInfo(decode(""),decode(""));
                        frame.thumbnailTitles[index].disconnect();
                    }
                }

                try
                {
                    Trace.logInfo(decode(""),decode("")+frame.timeBetweenServers);
                    int i = 0;
                    // Uses the same pause rule as the rescan wait: a paused second is undone by
                    // the decrement before the increment, leaving i unchanged.
                    while (i < frame.getTimeBetweenServers())
                    {
                        if (!frame.isAlive())
                        {
                            Trace.logInfo(decode(""),decode(""));
                            break;
                        }
                        Thread.sleep(1000);
                        if (frame.isScanPaused())
                        {
                            i--;
                        }
                        i = i + 1;
                    }
                    Trace.logInfo(decode(""),decode("")+frame.timeBetweenServers);
                }
                catch (InterruptedException ex)
                {
                }
            }
            index++;
            // After the last panel the index wraps to 0 and login prompting is turned off for
            // every later pass.
            if (index >= frame.thumbnailTitles.length)
            {
                index = 0;
                doLogin = false;
            }
            else
            {
                try
                {
                    // A short gap between panels; no gap is added on wrap-around.
                    Thread.sleep(100);
                }
                catch (InterruptedException ex)
                {
                }
            }
        }

        // Clean up any thumbnail panels that are still thumbnail-viewing :

        for (int i = 0; i < frame.thumbnailTitles.length; i++)
        {
            // Null entries are skipped for termination, but every slot is set to null regardless.
            if (frame.thumbnailTitles[i] != null)
            {
                frame.thumbnailTitles[i].terminateThumbnail();
            }
            frame.thumbnailTitles[i] = null;
        }
        frame.getContentPane().removeAll();
        // Clears the frame's link to this thread before disposal.
        frame.scanThread = null;
        frame.dispose();
        frame = null;
        Trace
                .logInfo(
                        decode(""),
                        decode(""));
        running = false;
    }

    /**
     * Reverses the XOR masking of the string literals.
     */
    private static String decode(String s)
    {
        char[] cs = s.toCharArray();
        int length = cs.length;
        for (int i = 0; i < length; i++)
        {
            int key;
            // The key depends on position modulo 5, so it repeats every five characters; for
            // example index 7 gives 7 % 5 = 2, key 68. XOR undoes itself, so applying the same
            // keys again restores the input.
            switch (i % 5)
            {
                case 0:
                    key = 12;
                    break;
                case 1:
                    key = 68;
                    break;
                case 2:
                    key = 68;
                    break;
                case 3:
                    key = 100;
                    break;
                default:
                    key = 40;
                    break;
            }
            cs[i] = (char) (cs[i] ^ key);
        }
        return new String(cs);
    }
}
