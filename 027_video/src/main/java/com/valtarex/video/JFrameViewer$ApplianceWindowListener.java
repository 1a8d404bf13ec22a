/*
 * Reacts to window events on the viewer frame by driving the appliance session, the video queue
 * and native keyboard handling through the viewer's _access methods. Activation and deactivation
 * form a pair: activation switches the video queue to its activated sleep time, toggles focus
 * control and may start a worker thread whose result it polls through _access$1500, while
 * deactivation waits for that same flag to clear and then forces it false. Iconifying stops video
 * and sets _access$1902 so that the next deiconify restarts it. When the static
 * PanelToolbar.skipGuards is true, the handlers bypass most checks and native steps.
 */
package com.valtarex.video;

import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.util.OS;

import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.IOException;

import javax.swing.MenuSelectionManager;

/**
 * An inner class containing the <code>WindowListener</code> for the viewer
 * frame.
 */
class JFrameViewer$ApplianceWindowListener implements WindowListener {
    /** A reference to the viewer */
    private final JFrameViewer viewer;

    /**
     * Constructs a new listener.
     * 
     * @param viewer
     *        the <code>JFrameViewer</code>
     */
    private JFrameViewer$ApplianceWindowListener(JFrameViewer viewer) {
        // Holds the viewer whose state every handler reads and changes through JFrameViewer's
        // _access methods.
        this.viewer = viewer;
    }

    /**
     * Window closing event handler
     * 
     * @param we
     *        WindowEvent
     */
    public void windowClosing(WindowEvent we) {
        Trace.logInfo(zkmToString(""),
                zkmToString(""));
        // With guards active, a false result returns before the session event is logged and before
        // _access$1200 runs; with guards skipped this value is read but never used.
        boolean reactivate = JFrameViewer._access$1100(viewer);
        if (!PanelToolbar.skipGuards) {
            if (!reactivate) {
                return;
            }
            JFrameViewer._access$200(viewer).logEventSession(1);
        }

        // Reached either when guards are skipped, which bypasses both the check and the log, or
        // after logEventSession(1) returned; windowClosed makes the same call when
        // closeOnWindowClosed is set.
        JFrameViewer._access$1200(viewer);
    }

    /**
     * Handles the activation of the Java Viewer.
     * 
     * @param we
     *        the event
     */
    public void windowActivated(final WindowEvent we) {
        // Copied once into a local, so every branch below sees the same value for the whole
        // handler.
        boolean skipGuards = PanelToolbar.skipGuards;
        Trace.logInfo(zkmToString(""),
                zkmToString(""));
        // The outer catch logs any exception and ends the handler, so a failure in one step skips
        // all later ones, such as the keyboard locks or the pass-through setup.
        try
        {
            // keep the video queue in its activated sleep-time mode
            JFrameViewer._access$000(viewer).setVideoQueueSleepTimeActivated();

            // toggle focus control on the appliance
            try
            {
                // Focus control is sent off and then on. An IOException from either call is only
                // logged, and the remaining activation steps still run.
                JFrameViewer._access$200(viewer).cmdFocusControl(false);
                JFrameViewer._access$200(viewer).cmdFocusControl(true);
            } catch (IOException ex)
            {
                Trace.logError(zkmToString(""), ex.getMessage(), ex);
            }

            // update the keyboard locks
            viewer.setKeyboardLocks();

            // clear the selected path for popup menus
            MenuSelectionManager.defaultManager().clearSelectedPath();

            // Each guarded branch of windowDeactivated sets this back to true.
            JFrameViewer._access$1302(viewer, false);

            // if enabled, turn on keyboard pass-through for the loaded native library
            boolean enableNonFullScreenKeyboardPassthru = JFrameViewer._access$200(viewer).
                                getPersistentDataReference().isKeyboardPassthroughNonFullScreen();

            if (!skipGuards) {
                if (enableNonFullScreenKeyboardPassthru)
                {
                    if (Win32Library.isWin32LibLoaded())
                    {
                        // The thread is not joined; the loop below polls the flag read through
                        // _access$1500.
                        Thread thread = new Thread(new JFrameViewer$ApplianceWindowListener$1(this));
                        thread.start();
                        // wait up to 2 seconds for the worker thread to set the flag
                        int count = 100;
                        // count-- > 0 tests before decrementing, so at most 100 sleeps of 20 ms
                        // run, 2000 ms in all, and the loop ends early once _access$1500 turns
                        // true.
                        while (!JFrameViewer._access$1500(viewer) && count-- > 0)
                        {
                            try
                            {
                                // An interrupt only cuts one sleep short; polling goes on until
                                // the count runs out.
                                Thread.sleep(20);
                            } catch (InterruptedException e)
                            {
                                // Ignore
                            }
                        }
                        // A timeout is only logged and nothing is retried.
                        if (!JFrameViewer._access$1500(viewer))
                        {
                            Trace.logError(zkmToString(""), zkmToString(""));
                        }
                    }
                    else if (LinuxLibrary.isLibraryLoaded())
                    {
                        viewer.setLinuxKeyboardPassThru(true, viewer);
                    }
                    else if (SolarisLibrary.isLibraryLoaded())
                    {
                        viewer.setSolarisKeyboardPassThru(true, viewer);
                    }

                    // Returning here means the system property check and the second Win32 worker
                    // below never run while non-full-screen pass-through is enabled with guards
                    // active.
                    return;
                }
                // With the setting off, the variable is reused to hold whether the Linux library
                // is loaded. The block below then turns off Linux pass-through, or Solaris
                // pass-through if only that library is loaded. When guards are skipped, the
                // variable keeps the stored setting instead.
                enableNonFullScreenKeyboardPassthru = LinuxLibrary.isLibraryLoaded();
            }
            // otherwise turn keyboard pass-through off
            if (enableNonFullScreenKeyboardPassthru) {
                viewer.setLinuxKeyboardPassThru(false, viewer);
            } else {
                boolean b = SolarisLibrary.isLibraryLoaded(); 
                if (b)
                {
                    viewer.setSolarisKeyboardPassThru(false, viewer);
                }
            }
            
            String osprop = System.getProperty(zkmToString(""));
            // The block runs only when this property equals the compared value, ignoring case; a
            // null property skips it.
            if (osprop != null && osprop.equalsIgnoreCase(zkmToString("")))
            {
                if (Win32Library.isWin32LibLoaded())
                {
                    // Uses the same 100 × 20 ms polling of _access$1500 as the pass-through
                    // branch, here with the JFrameViewer$ApplianceWindowListener$2 worker.
                    Thread thread = new Thread(new JFrameViewer$ApplianceWindowListener$2(this));
                    thread.start();
                    // wait up to 2 seconds for the worker thread to set the flag
                    int count = 100;
                    while (!JFrameViewer._access$1500(viewer) && count-- > 0)
                    {
                        try
                        {
                            Thread.sleep(20);
                        } catch (InterruptedException e)
                        {
                            // Ignore
                        }
                    }
                    if (!JFrameViewer._access$1500(viewer))
                    {
                        Trace.logError(zkmToString(""), zkmToString(""));
                    }
                }
                else
                    return;
            }
        } catch (Exception ex)
        {
            Trace.logError(zkmToString(""), ex.getMessage(), ex);
        }
    }

    /**
     * Handles notification and shutdown of the Java Viewer actions upon window
     * close.
     * 
     * @param e
     *        the <code>WindowEvent</code>
     */
    public void windowClosed(WindowEvent e) {
        boolean skipGuards = PanelToolbar.skipGuards;
        Trace.logInfo(zkmToString(""),
                        zkmToString(""));

        // When this is true, the flag is reset to false right after the $3 worker starts, without
        // waiting for it, unlike windowDeactivated, which polls first.
        boolean reactivate = JFrameViewer._access$1500(viewer);
        // With guards skipped, this handler does nothing beyond logging.
        if (!skipGuards) {
            if (reactivate)
            {
                // handled on a separate thread
                Thread thread  = new Thread(new JFrameViewer$ApplianceWindowListener$3(this));
                thread.start();
                
                JFrameViewer._access$1502(viewer, false);
            }
            
            try {
                // Any exception from _access$1200 is swallowed, so window close processing never
                // throws out of this handler.
                if (viewer.closeOnWindowClosed) {
                    JFrameViewer._access$1200(viewer);
                }
            } catch (Exception ex)
            {
                // ignore
            }
        }

    }

    /**
     * Handles deactivation of the Java Viewer.
     * 
     * @param we
     *        the event
     */
    public void windowDeactivated(WindowEvent we) {
        boolean skipGuards = PanelToolbar.skipGuards;
        Trace.logInfo(zkmToString(""),
                        zkmToString(""));
        
        // Fetched before the guard check, but only the guarded branch reads it, to decide whether
        // native pass-through must be turned off.
        ApplianceSessionInfo pdr = JFrameViewer._access$200(viewer).getPersistentDataReference();

        // Set to true on every deactivation, whatever skipGuards holds.
        JFrameViewer._access$1702(viewer, true);
        
        boolean reactivate = JFrameViewer._access$1500(viewer);
        if (!skipGuards) {
            if (reactivate)
            {
                Thread thread  = new Thread(new JFrameViewer$ApplianceWindowListener$4(this));
                thread.start();
                
                // wait up to 2 seconds for the worker thread to clear the flag
                int count = 100;
                // Waits for the flag to become false, the reverse of the activation loops, using
                // up to 100 polls of 20 ms.
                while (JFrameViewer._access$1500(viewer) && count-- > 0)
                {
                    try
                    {
                        Thread.sleep(20);
                    } catch (InterruptedException e)
                    {
                        // Ignore
                    }
                }
                if (JFrameViewer._access$1500(viewer))
                {
                    Trace.logError(zkmToString(""), zkmToString(""));
                }

                // Forced to false even after a timeout, so a later windowClosed sees false and
                // starts no $3 worker unless the flag is set again.
                JFrameViewer._access$1502(viewer, false);
            }
            viewer.activateSingleCursorMode(false);

            // All three branches end with _access$1302(viewer, true); they differ only in which
            // native library, if any, has pass-through turned off.
            if (pdr.isKeyboardPassthroughNonFullScreen())
            {
                // turn off native keyboard pass-through
                if (LinuxLibrary.isLibraryLoaded())
                {
                    viewer.setLinuxKeyboardPassThru(false, viewer);
                    JFrameViewer._access$1302(viewer, true);
                }
                else
                {
                    if (SolarisLibrary.isLibraryLoaded())
                    {
                        viewer.setSolarisKeyboardPassThru(false, viewer);
                    }
                    
                    JFrameViewer._access$1302(viewer, true);
                }
            }
            else
            {
                JFrameViewer._access$1302(viewer, true);
            }
        }

        // This runs even when guards are skipped. The null check guards against an absent
        // _access$000 object, which windowActivated does not test but would catch and log.
        if (JFrameViewer._access$000(viewer) != null)
        {
            JFrameViewer._access$000(viewer).setVideoQueueSleepTimeDeactivated();
        }

        try
        {
            // Only the off command is sent here, while windowActivated sends off and then on.
            JFrameViewer._access$200(viewer).cmdFocusControl(false);
        } catch (Exception e)
        {
            Trace.logError(zkmToString(""), e.getMessage(),
                            e);
        }
    }

    /**
     * Handles de-iconification of the Java Viewer.
     * 
     * @param we
     *        the event
     */
    public void windowDeiconified(WindowEvent we) {
        boolean skipGuards = PanelToolbar.skipGuards;
        Trace.logInfo(zkmToString(""), 
                        zkmToString(""));

        // Only Linux and Solaris register the native key listener; the 250 ms pause below runs on
        // those systems even when guards skip the registration.
        if (OS.isLinux() || OS.isSolaris())
        {
            if (!skipGuards) {
                Trace.logInfo(zkmToString(""),
                                zkmToString(""));
                // The viewer is passed as both arguments; windowIconified passes the same pair to
                // unregister.
                NativeValtarexLibrary.registerNativeKeyListener(viewer, viewer);

                // record that the native key listener is registered
                JFrameViewer._access$1802(viewer, true);
            }
            
            try
            {
                Thread.sleep(250);
            } catch (InterruptedException ex)
            {
                // ignore
            }
        }
        
        if (!skipGuards) {
            // windowIconified sets this after stopping video. It is cleared only after
            // cmdStartVideo returns, so if that throws the flag stays true and the next deiconify
            // tries again.
            if (JFrameViewer._access$1900(viewer))
            {
                Trace.logInfo(zkmToString(""), zkmToString(""));
                try
                {
                    JFrameViewer._access$200(viewer).cmdStartVideo();
                    JFrameViewer._access$1902(viewer, false);
                } catch (IOException ioe)
                {
                    Trace.logError(zkmToString(""), 
                                    ioe.getMessage(), ioe);
                }
            }
        }
    }

    /**
     * Handles iconification of the Java Viewer.
     * 
     * @param we
     *        the event
     */
    public void windowIconified(WindowEvent we) {
        boolean skipGuards = PanelToolbar.skipGuards;
        Trace.logInfo(zkmToString(""), zkmToString(""));
        
        if (OS.isLinux() || OS.isSolaris())
        {
            if (!skipGuards) {
                Trace.logInfo(zkmToString(""),
                                zkmToString(""));
                NativeValtarexLibrary.unregisterNativeKeyListener(viewer, viewer);

                // record that the native key listener is no longer registered
                JFrameViewer._access$1802(viewer, false);
            }
            
            try
            {
                Thread.sleep(250);
            } catch (InterruptedException ex)
            {
                // ignore
            }
        }

        // With guards active, video stops only when scaling controls are enabled and the
        // connection is not shared; with guards skipped, both checks are bypassed and the stop is
        // always attempted.
        if (!skipGuards) {
            if (!JFrameViewer._access$200(viewer).areScalingControlsEnabled())
                return;
        }
        
        if (!skipGuards) {
            // leave video running on a shared connection
            if (JFrameViewer._access$200(viewer).isConnectionShared())
                return;
        }
        
        try
        {
            Trace.logInfo(zkmToString(""), zkmToString(""));
            JFrameViewer._access$200(viewer).cmdStopVideo();
            // Set only after cmdStopVideo returns, so a failed stop leaves the flag unchanged and
            // windowDeiconified does not restart video it did not stop.
            JFrameViewer._access$1902(viewer, true);
        } catch (IOException ioe)
        {
            Trace.logError(zkmToString(""), ioe.getMessage(), ioe);
        }
    }

    /**
     * Handles initial opening of the Java Viewer window. Currently not used.
     * 
     * @param we
     *        the event
     */
    public void windowOpened(WindowEvent we) {
        
    }

    // lets JFrameViewer reach the private constructor
    JFrameViewer$ApplianceWindowListener(JFrameViewer viewer, JFrameViewer$1 marker) {
        // The JFrameViewer$1 argument is unused; it only gives this constructor a distinct
        // signature that delegates to the private one.
        this(viewer);
    }

    // gives the worker runnables access to the viewer
    static JFrameViewer _access$1400(JFrameViewer$ApplianceWindowListener listener) {
        return listener.viewer;
    }

    // decodes an obfuscated string literal
    private static String zkmToString(String s) {
        // Each character is XORed with one of five keys picked by its index modulo 5, so indexes 0
        // and 5 share a key and index 7 uses the key for remainder 2. Applying the method twice
        // returns the input.
        char[] chars = s.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 34;
                    break;
                case 1:
                    key = 120;
                    break;
                case 2:
                    key = 45;
                    break;
                case 3:
                    key = 121;
                    break;
                default:
                    key = 63;
                    break;
            }
            // Every key fits in seven bits, so the XOR changes only the low seven bits and the
            // cast back to char loses nothing.
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars);
    }
}
