package com.valtarex.video;

import com.valtarex.lib.debug.Trace;

import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

/**
 * Window listener that manages keyboard pass-through, cursor mode and session teardown
 * for the full screen frame.
 */
class JFrameFullScreen$ApplianceWindowListener implements WindowListener {
    /**
     * Field frame
     */
    private final JFrameFullScreen frame;

    /**
     * Constructor.
     *
     * @param jframefullscreen the jframefullscreen
     */
    private JFrameFullScreen$ApplianceWindowListener(JFrameFullScreen jframefullscreen) {
        frame = jframefullscreen;
    }

    /**
     * Method windowOpened.
     *
     * @param windowevent the <code>WindowEvent</code>
     */
    public void windowOpened(WindowEvent windowevent) {
    }

    /**
     * Method windowClosing.
     *
     * @param windowevent the <code>WindowEvent</code>
     */
    public void windowClosing(WindowEvent windowevent) {
        Trace.logInfo(decodeText(""),
                decodeText(""));
        if (frame.session != null) {
            if (frame.session.getApplianceWindow() == frame) {
                Trace.logInfo(decodeText(""),
                        decodeText(""));
                if (frame.terminateAllowed) {
                    frame.terminateSession();
                }
            }
            else {
                Trace.logInfo(decodeText(""),
                        decodeText(""));
            }
        }
    }

    /**
     * Method windowClosed.
     *
     * @param windowevent the <code>WindowEvent</code>
     */
    public void windowClosed(WindowEvent windowevent) {
        Trace.logInfo(decodeText(""),
                decodeText(""));
        if (frame.windowReady) {
            (new Thread(new JFrameFullScreen$ApplianceWindowListener$2(this))).start();
            frame.windowReady = false;
        }
    }

    /**
     * Method windowIconified.
     *
     * @param windowevent the <code>WindowEvent</code>
     */
    public void windowIconified(WindowEvent windowevent) {
    }

    /**
     * Method windowDeiconified.
     *
     * @param windowevent the <code>WindowEvent</code>
     */
    public void windowDeiconified(WindowEvent windowevent) {
    }

    /**
     * Method windowActivated.
     *
     * @param windowevent the <code>WindowEvent</code>
     */
    public void windowActivated(WindowEvent windowevent) {
        Trace.logInfo(decodeText(""),
                decodeText(""));
        if (frame.appliancePanel == null) {
            return;
        }
        frame.appliancePanel.setVideoQueueSleepTimeActivated();
        frame.setKeyboardLocks();
        if (LinuxLibrary.isLibraryLoaded()) {
            frame.setLinuxKeyboardPassThru(true, frame);
        }
        else if (SolarisLibrary.isLibraryLoaded()) {
            frame.setSolarisKeyboardPassThru(true, frame);
        }
        frame.keyboardLocked = false;
        if (Win32Library.isWin32LibLoaded()) {
            (new Thread(new JFrameFullScreen$ApplianceWindowListener$1(this))).start();
            boolean flag;
            int i = 50;
            // wait up to about one second for the window to become ready
            for (; !frame.windowReady && i-- > 0; ) {
                try {
                    Thread.sleep(20L);
                }
                catch (InterruptedException interruptedexception) {
                    // ignored
                }
            }
            flag = frame.windowReady;
            if (!flag) {
                Trace.logError(decodeText(""),
                        decodeText(""));
            }
        }
    }

    /**
     * Method windowDeactivated.
     *
     * @param windowevent the <code>WindowEvent</code>
     */
    public void windowDeactivated(WindowEvent windowevent) {
        Trace.logInfo(decodeText(""),
                decodeText(""));
        frame.deactivating = true;
        if (frame.windowReady) {
            (new Thread(new JFrameFullScreen$ApplianceWindowListener$3(this))).start();
            boolean flag;
            int i = 50;
            // wait up to about one second for the window to be released
            for (; frame.windowReady && i-- > 0; ) {
                try {
                    Thread.sleep(20L);
                }
                catch (InterruptedException interruptedexception) {
                    // ignored
                }
            }
            flag = frame.windowReady;
            if (flag) {
                Trace.logError(decodeText(""),
                        decodeText(""));
            }
            frame.windowReady = false;
        }
        if (LinuxLibrary.isLibraryLoaded()) {
            frame.setLinuxKeyboardPassThru(false, frame);
        }
        else if (SolarisLibrary.isLibraryLoaded()) {
            frame.setSolarisKeyboardPassThru(false, frame);
        }
        frame.keyboardLocked = true;
        frame.activateSingleCursorMode(false);
        frame.cursorManager.activateSingleCursorMode(frame.singleCursorMode);
        frame.singleCursorMode = false;
        if (frame.appliancePanel != null) {
            frame.appliancePanel.setVideoQueueSleepTimeDeactivated();
        }
    }

    /**
     * Decodes an obfuscated string with a five character XOR key.
     *
     * @param text the encoded text
     * @return the decoded text
     */
    private static String decodeText(String text) {
        char[] chars = text.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 120;
                    break;
                case 1:
                    key = 50;
                    break;
                case 2:
                    key = 32;
                    break;
                case 3:
                    key = 110;
                    break;
                default:
                    key = 82;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars);
    }
}
