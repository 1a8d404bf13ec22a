/*
 * Runs one inactivity check on the Swing thread for ThreadInactivityTimeout. If _access$4100
 * reports true, both counters reset and false is passed to _access$4102. Otherwise inactivityCount
 * grows, and every 60th run adds one to timeoutCount. When timeoutCount reaches timeoutSeconds, a
 * modal JDialogInactivityTimeout is shown, and closing it without OK terminates through
 * _access$1600.
 */
package com.valtarex.video;

import com.valtarex.lib.debug.Trace;

import java.awt.Frame;

class ApplianceSessionAVSP$8 implements Runnable {

    private final ApplianceSessionAVSP$ThreadInactivityTimeout timeout;

    ApplianceSessionAVSP$8(ApplianceSessionAVSP$ThreadInactivityTimeout timeout) {
        this.timeout = timeout;
    }

    public void run() {
        try {
            if (ApplianceSessionAVSP._access$4100(ApplianceSessionAVSP$ThreadInactivityTimeout._access$4000(timeout))) {
                // Any true report from _access$4100 discards the partial count, so only an
                // unbroken stretch of inactive runs reaches the dialog.
                timeout.timeoutCount = 0;
                timeout.inactivityCount = 0;
                ApplianceSessionAVSP._access$4102(ApplianceSessionAVSP$ThreadInactivityTimeout._access$4000(timeout),
                        false);
                return;
            }
            timeout.inactivityCount++;
            if (timeout.inactivityCount < 60) {
                return;
            }
            timeout.timeoutCount++;
            timeout.inactivityCount = 0;
            // For example, with timeoutSeconds 3 the dialog appears on the 180th consecutive run
            // without a true report; a value of 1 or less needs only 60 runs.
            if (timeout.timeoutCount < timeout.timeoutSeconds) {
                return;
            }
            ApplianceSessionAVSP$ThreadInactivityTimeout._access$4000(timeout).getApplianceWindow()
                    .activateSingleCursorMode(false);
            ApplianceSessionAVSP$ThreadInactivityTimeout._access$4000(timeout).getApplianceWindow().bringWindowToTop();
            Frame parentFrame = null;
            // Only a Frame can serve as the owner here; any other window leaves the dialog with a
            // null owner.
            if (ApplianceSessionAVSP$ThreadInactivityTimeout._access$4000(timeout).getApplianceWindow() instanceof Frame) {
                parentFrame = (Frame)ApplianceSessionAVSP$ThreadInactivityTimeout._access$4000(timeout)
                        .getApplianceWindow();
            }
            JDialogInactivityTimeout dialog = new JDialogInactivityTimeout(parentFrame,
                    ApplianceSessionAVSP$ThreadInactivityTimeout._access$4000(timeout).getTitle(),
                    timeout.timeoutSeconds);
            dialog.setModal(true);
            dialog.setVisible(true);
            boolean okButtonPressed = dialog.wasOKButtonPressed();
            if (!okButtonPressed) {
                Trace.logInfo(zkmToString(""),
                        zkmToString(""));
                ApplianceSessionAVSP._access$1600(ApplianceSessionAVSP$ThreadInactivityTimeout._access$4000(timeout))
                        .terminate();
            }
            // Reached after OK and after terminate alike, so the next inactive stretch is counted
            // from zero.
            timeout.timeoutCount = 0;
            timeout.inactivityCount = 0;
            ApplianceSessionAVSP._access$4102(ApplianceSessionAVSP$ThreadInactivityTimeout._access$4000(timeout),
                    false);
        }
        catch (Exception exp) {
        }
    }

    // Decodes an XOR-encoded string literal.
    private static String zkmToString(String s) {
        char[] chars = s.toCharArray();
        int length = chars.length;
        for (int i = 0; i < length; i++) {
            int key;
            // The key index is i % 5; for example, character 12 uses the case 2 key, 52.
            switch (i % 5) {
            case 0:
                key = 112;
                break;
            case 1:
                key = 43;
                break;
            case 2:
                key = 52;
                break;
            case 3:
                key = 105;
                break;
            default:
                key = 39;
                break;
            }
            chars[i] = (char)(chars[i] ^ key);
        }
        return new String(chars);
    }
}
